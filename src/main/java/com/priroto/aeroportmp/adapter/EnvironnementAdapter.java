/*
 * Shows a flat list that mixes Environnements headers with EnvironnementType entries.
 * getItemViewType maps headers to 0 and entries to 1, and onCreateViewHolder uses that number to
 * pick a section holder or an entry holder. An entry shows a check mark when its name equals the
 * selected name for its group in the shared EnvironmentConfiguration. Tapping an entry changes
 * that configuration, notifies the listener, shows the entry's URL as a toast and redraws
 * everything so the check mark moves.
 */
package com.priroto.aeroportmp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.priroto.aeroportmp.EnvironmentConfiguration;
import com.priroto.aeroportmp.MyApp;
import com.priroto.aeroportmp.R;
import com.priroto.aeroportmp.custom.EnvironnementViewHolder;
import com.priroto.aeroportmp.custom.SectionViewHolder;
import com.priroto.aeroportmp.model.EnvironnementType;
import com.priroto.aeroportmp.model.Environnements;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that displays environments grouped by section and notifies the
 * {@link OnEnvironementChangeListner} when one is selected.
 */
public class EnvironnementAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Order matters: each header should come before its entries, because the adapter shows items
     * in list order.
     */
    private final List<Object> mList;

    private  final  OnEnvironementChangeListner mListner;

    /**
     * Holds the header most recently bound.
     */
    private  Environnements  mEnvBindViewHolder=null;

    public EnvironnementAdapter(List<Object> items, OnEnvironementChangeListner listner) {
        mList = items;
        mListner=listner;
    }

    @Override
    public  RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // 0 means a header row built from the platform simple_list_item_1 layout; any other type means
    // an environment row.
    if(viewType==0)
    {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false);
        return new SectionViewHolder(view);
    }
    else
    {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_environnement_unit, parent, false);
        return new EnvironnementViewHolder(view);
    }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final Object item  = mList.get(position);
        // This is an exact class match, so a subclass of Environnements would go to the entry
        // branch and its cast.
        if(item.getClass().equals(Environnements.class)) {
            mEnvBindViewHolder = (Environnements) item;
            ((SectionViewHolder)holder).getTitle().setText(mEnvBindViewHolder.getName());
        }
        else
        {   EnvironnementType environnementType=(EnvironnementType)item;
            ((EnvironnementViewHolder)holder).getTitle().setText(environnementType.getName());
            ((EnvironnementViewHolder)holder).getTextUrl().setText(environnementType.get_url());
            // The entry's group name looks up its group in the configuration; a name with no group
            // there gives null from get.
            if(EnvironmentConfiguration.getInstance().getEnvironnements().get(environnementType.getEnvironementName()).getSelected().equals(environnementType.getName())) {
                ((EnvironnementViewHolder)holder).getImageView().setImageResource(R.drawable.check_mark);
            }
            else {
                ((EnvironnementViewHolder)holder).getImageView().setImageResource(android.R.color.transparent);
            }
           ((EnvironnementViewHolder) holder).setOnItemClickListener(new OnItemClickListener() {
               @Override
               public void onClick(View v, int position) {
                   EnvironnementType   value =(EnvironnementType)mList.get(position);
                   // The configuration changes first, so the listener and the redraw below both
                   // see the new selection.
                   EnvironmentConfiguration.getInstance().changeEnvironment(value.getEnvironementName(),value);
                   if(mListner!=null)  mListner.onEnvironementChangeListner();
                   MyApp.showToast(value.get_url());
                   // A full redraw clears the old check mark and draws the new one in the same
                   // pass.
                   EnvironnementAdapter.this.notifyDataSetChanged();
               }
           });

        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * The header/entry test here must match the one in onBindViewHolder, or a holder would be cast
     * to the wrong type.
     */
    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        if(mList.get(position).getClass().equals(Environnements.class))
            return 0;
        else
            return 1;

    }

    public interface OnEnvironementChangeListner

    {
        void onEnvironementChangeListner();
    }

}
