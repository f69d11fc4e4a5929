/*
 * Empty base class that several model types here extend.
 */
package com.priroto.aeroportmp.model;

public class Model {
}
