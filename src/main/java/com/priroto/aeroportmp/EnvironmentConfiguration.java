/*
 * Builds an ordered registry of named backend environments. Each environment has its types, built
 * from resource strings (some with a token), and the name of its selected type. getInstance gives
 * one shared copy. changeEnvironment stores a new selection, and getSelectedEnvironementType
 * resolves it back to a type, falling back to the first one. getListAllEnvironments flattens
 * everything into one list of headers and types.
 */
package com.priroto.aeroportmp;

import android.util.Log;

import com.priroto.aeroportmp.model.EnvironnementType;
import com.priroto.aeroportmp.model.Environnements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EnvironmentConfiguration {

    /**
     * Keyed by environment name in insertion order, so listings follow the order of the puts in
     * the constructor.
     */
    private LinkedHashMap<String, Environnements> environements;
    /**
     * Created lazily by getInstance.
     */
    private static EnvironmentConfiguration envInstance= null;

    /**
     * Reads every string from MyApp.getContext() resources, so the app context must exist before
     * the first call. The last argument of each Environnements is the name of the type selected at
     * start.
     */
    public EnvironmentConfiguration(){
        environements = new LinkedHashMap<String, Environnements>();

        EnvironnementType typeAmpStoreRecette1=new EnvironnementType("Recette 1",
                MyApp.getContext().getResources().getString(R.string.amp_store_recette_1));
        EnvironnementType typeAmpStoreRecette2=new EnvironnementType("Recette 2",
                MyApp.getContext().getResources().getString(R.string.amp_store_recette_2));
        EnvironnementType typeAmpStoreProduction=new EnvironnementType("Production",
                MyApp.getContext().getResources().getString(R.string.amp_store_production));


        Environnements envAmpStore= new Environnements("AMP STORE",
                Arrays.asList(typeAmpStoreRecette1, typeAmpStoreRecette2, typeAmpStoreProduction), "Recette 1");
        environements.put("AMP STORE", envAmpStore);

        EnvironnementType typeAmpVitrineRecette2=new EnvironnementType("Recette",
                MyApp.getContext().getResources().getString(R.string.amp_vitrine_recette_2));
        EnvironnementType typeAmpVitrineProd1=new EnvironnementType("Production",
                MyApp.getContext().getResources().getString(R.string.amp_vitrine_production_1));

        Environnements envAmpVitrine=new Environnements("AMP VITRINE",
                Arrays.asList(typeAmpVitrineRecette2, typeAmpVitrineProd1), "Recette");
        environements.put("AMP VITRINE", envAmpVitrine);

        // The affluence and real-time flight types also take a token string as their third
        // argument.
        EnvironnementType typeAffluenceParkingRecette=new EnvironnementType("Recette",
                MyApp.getContext().getResources().getString(R.string.amp_affluence_parking_recette),
                MyApp.getContext().getResources().getString(R.string.affluence_debug_token));
        EnvironnementType typeAffluenceParkingProd=new EnvironnementType("Production",
                MyApp.getContext().getResources().getString(R.string.amp_affluence_parking_production),
                MyApp.getContext().getResources().getString(R.string.affluence_prod_token));
        Environnements envAffluenceParking=new Environnements("AFFLUENCE PARKING",
                Arrays.asList(typeAffluenceParkingRecette, typeAffluenceParkingProd), "Recette");
        environements.put("AFFLUENCE PARKING", envAffluenceParking);

        EnvironnementType typeAffluencePifRecette=new EnvironnementType("Recette",
                MyApp.getContext().getResources().getString(R.string.amp_affluence_pif_recette),
                MyApp.getContext().getResources().getString(R.string.affluence_debug_token));
        EnvironnementType typeAffluencePifProd=new EnvironnementType("Production",
                MyApp.getContext().getResources().getString(R.string.amp_affluence_pif_production),
                MyApp.getContext().getResources().getString(R.string.affluence_prod_token));
        Environnements envAffluencePif=new Environnements("AFFLUENCE PIF",
                Arrays.asList(typeAffluencePifRecette, typeAffluencePifProd), "Recette");
        environements.put("AFFLUENCE PIF", envAffluencePif);

        EnvironnementType typeVoltempsReelRecette=new EnvironnementType("Recette",
                MyApp.getContext().getResources().getString(R.string.vol_temps_reel_recette_2),
                MyApp.getContext().getResources().getString(R.string.vol_temps_reel_debug_token));
        EnvironnementType typeVoltempsReelProd=new EnvironnementType("Production",
                MyApp.getContext().getResources().getString(R.string.vol_temps_reel_production_2),
                MyApp.getContext().getResources().getString(R.string.vol_temps_reel_prod_token));
        Environnements envVolsTempsReel=new Environnements("VOLS TEMPS REEL",
                Arrays.asList(typeVoltempsReelRecette, typeVoltempsReelProd), "Recette");
        environements.put("VOLS TEMPS REEL", envVolsTempsReel);
    }

    /**
     * synchronized makes concurrent first calls build a single instance. The constructor stays
     * public, so an instance built directly keeps its own selections, unseen here.
     */
    public static synchronized EnvironmentConfiguration getInstance(){
        if(envInstance==null){
            envInstance= new EnvironmentConfiguration();
        }
        return envInstance;
    }

    public LinkedHashMap<String, Environnements> getEnvironnements(){
        // Returns the live map, so changes made by callers alter the shared configuration.
        return environements;
    }

    public List<Object> getListAllEnvironments(){
        // The result mixes both kinds: each Environnements followed by its types. With the entries
        // above, that is 5 headers plus 3+2+2+2+2 types, or 16 items, and callers tell them apart
        // with instanceof.
        List<Object> list= new ArrayList<>();
        for(Map.Entry<String, Environnements> entry : environements.entrySet()){
            Environnements env= entry.getValue();
            list.add(env);
            for(EnvironnementType type : env.getTypes()){
                list.add(type);
            }
        }
        return list;
    }

    public void changeEnvironment(String environementName, EnvironnementType environementType){
        // Stores only the type's name, unchecked against the list. An unknown environment name
        // gives null from get and throws NullPointerException.
        environements.get(environementName).setSelected(environementType.getName());
    }

    public EnvironnementType getSelectedEnvironementType( String environementName){
        // An unknown name gives null here, and the loop then throws NullPointerException.
        Environnements env= environements.get(environementName);
        for(EnvironnementType type : env.getTypes()){
            // Selection is matched by name, and the first type with that name wins.
            if(type.getName().equals(env.getSelected())){
                Log.d("TEST_ENV", "getSelectedEnvironementType: "+type.get_url());
                return type;
            }
        }
        // Fallback when no type matches the stored name, for example after changeEnvironment with
        // a type from another environment. It returns the first type, such as Recette 1 for AMP
        // STORE.
        return env.getTypes().get(0);
    }

}
