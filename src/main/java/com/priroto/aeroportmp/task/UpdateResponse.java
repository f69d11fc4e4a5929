/*
 * Carries a flight list and an int index from an update task's background work to onPostExecute.
 * There they are passed to the listener unchanged.
 */
package com.priroto.aeroportmp.task;

import com.priroto.aeroportmp.model.Flight;

import java.util.List;

public class UpdateResponse {
    private List<Flight> mList;
    private int mIndex = 0;

    public UpdateResponse(List<Flight> list, int index)
    {
        mList = list;
        mIndex = index;
    }

    public List<Flight> getList(){
        return mList;
    }

    public int getIndex(){
        return mIndex;
    }
}
