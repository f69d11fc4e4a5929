/*
 * Wait-time entry parsed from JSON; the private inner classes map its nested terminal and
 * flow-rate objects.
 */
package com.priroto.aeroportmp.model;

import com.google.gson.annotations.SerializedName;

public class AffluencePif {

    @SerializedName("code")
    private String codeAffluence;

    @SerializedName("libelle")
    private String libelle;
    @SerializedName("tps_attente")
    private int tpsAttente;

    @SerializedName("debit")
    private Debit debit;

    @SerializedName("terminal")
    private Terminal terminal;

    public String getCodeAffluence() {
        return codeAffluence;
    }

    /**
     * A positive wait is shown as the number, a space and the unit text from the nested debit
     * object, so 12 with a unit u gives "12 u". Zero or a negative value gives "-", and in that
     * case debit is not read.
     */
    public String getWaitingTime(){
        String result = String.valueOf(tpsAttente);
        if(tpsAttente > 0)
            result = result + " " + debit.unite;
        else
            result = "-";
        return result;
    }

    private class Terminal {
        @SerializedName("code")
        private String code;
        @SerializedName("libelle")
        private String libelle;
    }

    private class Debit {
        @SerializedName("quantite")
        private int quantite;
        @SerializedName("unite")
        private String unite;
        @SerializedName("temps")
        private int temps;
    }
}
