/*
 * Binds a list of Parking offers to rows of fragment_parking_unit, one row per list entry.
 * onBindViewHolder fills each row from its Parking: an icon loaded through Glide, a name split at
 * its first parenthesis into two lines, access times, an optional offer label, and a price block.
 * The row takes one of three states: errors present, not reservable, or reservable. On a
 * reservable row the button opens a booking URL built from the Parking and the four strings in
 * mParams. refresh swaps the whole list, and the adapter also acts as Glide's request listener.
 */
package com.priroto.aeroportmp.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.priroto.aeroportmp.MyApp;
import com.priroto.aeroportmp.R;
import com.priroto.aeroportmp.model.Parking;
import com.priroto.aeroportmp.util.Utils;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link Parking}.
 */
public class ParkingAdapter extends RecyclerView.Adapter<ParkingAdapter.ViewHolder> implements RequestListener {

    /**
     * Rows to show, read by position and replaced as a whole by refresh.
     */
    private List<Parking> mValues;
    private Context mContext;
    private Activity mMainActivity;
    /**
     * Search values read by index when a booking URL is built: 0 and 2 fill the dated and datef
     * segments, 1 and 3 fill heured and heuref. At least four entries are needed once a reservable
     * row's button is clicked.
     */
    private List<String> mParams;

    public ParkingAdapter(Context context, Activity mainActivity, List<Parking> items, List<String> params) {
        mValues = items;
        mContext = context;
        mMainActivity = mainActivity;
        mParams = params;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.fragment_parking_unit, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Parking p = mValues.get(position);

        // A null or empty URL skips Glide and sets the fallback icon directly. Otherwise Glide
        // loads the URL and caches the source data on disk. It shows the fallback drawable if the
        // load fails and reports to this adapter.
        String urlImage = p.getUrlImage();
        if (urlImage != null && !urlImage.equals("")){
            Glide.with(MyApp.getContext())
                    .load(urlImage)
                    .listener(this)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(MyApp.getContext().getResources().getDrawable(R.drawable.ic_parking_fallback))
                    .fallback(MyApp.getContext().getResources().getDrawable(R.drawable.ic_parking_fallback))
                    .crossFade() // ensure the image to be faded when it is being displayed to us
                    .into(holder.mIcone);
        }else {
            holder.mIcone.setImageResource(R.drawable.ic_parking_fallback);
        }

        // The trimmed name is split at "(" so a parenthesised part moves to a second line. For
        // example "Parking P1 (Covered)" gives "Parking P1" and "Covered", because the substring
        // drops the last character, expected to be ")". Only the first two parts are used, and
        // without "(" the second line is hidden.
        holder.mTextName.setText(p.getmParkingName().trim());
        if (holder.mTextName.getText() != null) {
            String[] parts = holder.mTextName.getText()
                                       .toString()
                                       .split("\\(");
            if (parts.length > 1) {
                holder.mTextName.setText(parts[0].trim());
                String txt2 = parts[1];
                txt2 = txt2.substring(0, txt2.length() - 1);
                holder.mTextName2.setText(txt2.trim());
                holder.mTextName2.setVisibility(View.VISIBLE);
            } else {
                holder.mTextName2.setVisibility(View.GONE);
            }
        }

        holder.mTextDescription.setText(p.getmParkingDescription().trim());

        // The parking type names a string resource. If it doesn't, getIdentifier returns 0 and
        // the type line stays empty.
        int typeId = mContext.getResources().getIdentifier(p.getmParkingType(), "string", mContext.getPackageName());
        holder.mTextType.setText(typeId != 0 ? mContext.getResources().getString(typeId).trim() : "");

        // Access times are shown as given with " min" appended, so 5 becomes "5 min".
        holder.mTextHallA.setText(p.getmTps_acces_hall1_2() + " min");
        holder.mTextHallB.setText(p.getmTps_acces_hall3_4() + " min");

        holder.mTextT2.setText(p.getmTps_acces_mp2() + " min");

        if (!p.getmLibelle().equals("")){
            holder.mTextLibelleOffre.setText(p.getmLibelle());
            holder.mTextLibelleOffre.setVisibility(View.VISIBLE);
        }else {
            holder.mTextLibelleOffre.setText("");
            holder.mTextLibelleOffre.setVisibility(View.GONE);
        }

        // Non-empty error text wins over the reservable flag. The button is disabled and greyed,
        // the prices and offer label are hidden, and the error is rendered from HTML.
        if ((p.getmErreurs() != null) && (!p.getmErreurs().equals(""))){
            holder.mReserver.setEnabled(false);
            holder.mReserver.setBackgroundColor(mContext.getResources().getColor(R.color.disabled));

            holder.mTextPrice.setVisibility(View.GONE);
            holder.mTextBasePrice.setVisibility(View.GONE);
            holder.mTextLibelleOffre.setVisibility(View.GONE);

            holder.mErreur.setText(Html.fromHtml(p.getmErreurs()));
            holder.mErreur.setVisibility(View.VISIBLE);

        }else{
            // A reservable value of "0" keeps the prices visible but greys them, along with the
            // offer label, and disables the button.
            if (p.getmReservable().equals("0")){
                holder.mReserver.setEnabled(false);
                holder.mReserver.setBackgroundColor(mContext.getResources().getColor(R.color.disabled));
                holder.mTextPrice.setTextColor(mContext.getResources().getColor(R.color.disabled));
                holder.mTextBasePrice.setTextColor(mContext.getResources().getColor(R.color.disabled));
                holder.mTextLibelleOffre.setTextColor(mContext.getResources().getColor(R.color.disabled));
                holder.mTextPrice.setVisibility(View.VISIBLE);
                holder.mTextBasePrice.setVisibility(View.VISIBLE);
                holder.mErreur.setVisibility(View.GONE);
            }else{
                // The URL is built at click time, e.g. base +
                // "id/42/dated/dd-mm-yyyy/datef/dd-mm-yyyy/heured/<h>/heuref/<h>/jeton/<token>/mobile/200".
                // Slashes in the dates become dashes so they don't add path segments.
                holder.mReserver.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String finalUrl = p.getmUrl_reservation();

                        finalUrl += "id/"+ p.getmId() + "/dated/";

                        finalUrl += mParams.get(0).replace("/", "-") + "/datef/" +
                                    mParams.get(2).replace("/", "-") + "/heured/" +
                                    mParams.get(1) + "/heuref/" + mParams.get(3) +
                                    "/jeton/" + p.getmJeton() + "/mobile/200";

                        Utils.openWebPage(mMainActivity, finalUrl);
                    }
                });
                // Enabling and recolouring here is needed because a recycled holder may still
                // carry the disabled styling of another row.
                holder.mReserver.setEnabled(true);
                holder.mReserver.setBackgroundColor(mContext.getResources().getColor(R.color.dark_orange));
                holder.mTextBasePrice.setTextColor(mContext.getResources().getColor(R.color.text_secondary));
                holder.mTextLibelleOffre.setTextColor(mContext.getResources().getColor(R.color.dark_orange));
                holder.mTextPrice.setVisibility(View.VISIBLE);
                holder.mTextBasePrice.setVisibility(View.VISIBLE);
                holder.mTextLibelleOffre.setVisibility(View.VISIBLE);
                holder.mErreur.setVisibility(View.GONE);

            }
        }

        // This block runs after the state block and can override its visibility. If either price
        // is empty, both price views are hidden.
        if (Utils.isEmpty(p.getmParkingPrice()) || Utils.isEmpty(p.getmPrixBase())){
            holder.mTextBasePrice.setVisibility(View.GONE);
            holder.mTextPrice.setVisibility(View.GONE);
        }else {
            holder.mTextPrice.setText(p.getmParkingPrice().replace(",", ".") + "€");

            // The base price is shown struck through only when the price is strictly lower, after
            // decimal commas become dots. For example "12,50" against "15" gives 12.5 < 15, so
            // "15€" is struck and "12.50€" turns orange. Equal strings, or a price at or above the
            // base, hide the base price and offer label and show the price in black.
            if (p.getmParkingPrice().equals(p.getmPrixBase()) || !(Double.valueOf(p.getmParkingPrice().replace(",", ".")) < Double.valueOf(p.getmPrixBase().replace(",", ".")))){
                holder.mTextBasePrice.setVisibility(View.GONE);
                holder.mTextLibelleOffre.setVisibility(View.GONE);
                holder.mTextPrice.setTextColor(mContext.getResources().getColor(R.color.black));
            }else{
                holder.mTextBasePrice.setText(p.getmPrixBase().replace(",", ".") + "€");
                holder.mTextPrice.setTextColor(mContext.getResources().getColor(R.color.dark_orange));

                // Errors are checked again because this branch would otherwise show the base price
                // that the error branch hid.
                if ((p.getmErreurs() != null) && (!p.getmErreurs().equals(""))){
                    holder.mTextBasePrice.setVisibility(View.GONE);
                }else {
                    holder.mTextBasePrice.setVisibility(View.VISIBLE);
                }
                holder.mTextBasePrice.setPaintFlags(holder.mTextBasePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }

        // A shuttle access value of "1" picks ic_bus_man; any other value picks ic_man.
        if (p.getmAcces_navette().equals("1")){
            holder.mAccessNavette.setImageResource(R.drawable.ic_bus_man);
        }else{
            holder.mAccessNavette.setImageResource(R.drawable.ic_man);
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Replaces the list and requests a full redraw, since no per-item change is known.
     */
    public void refresh(List<Parking> list){
        mValues = list;
        this.notifyDataSetChanged();
    }

    /**
     * Returning false lets Glide go on to show the error drawable itself.
     */
    @Override
    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
        return false;
    }

    /**
     * Returning false lets Glide put the loaded image into the view itself.
     */
    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
        return false;
    }

    /**
     * Holds a row's views, looked up once when the row is inflated so each bind avoids
     * findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mIcone;
        public final TextView mTextName;
        public final TextView mTextName2;
        public final TextView mTextPrice;
        public final TextView mTextBasePrice;
        public final TextView mTextDescription;
        public final TextView mTextHallA;
        public final TextView mTextHallB;
        public final TextView mTextT2;
        public final TextView mTextType;
        public final TextView mTextLibelleOffre;
        public final Button mReserver;
        public final ImageView mAccessNavette;
        public final TextView mErreur;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIcone = view.findViewById(R.id.icone_parking);
            mTextName = view.findViewById(R.id.text_name);
            mTextName2 = view.findViewById(R.id.text_name2);
            mTextPrice = view.findViewById(R.id.text_price);
            mTextBasePrice = view.findViewById(R.id.text_base_price);
            mTextDescription = view.findViewById(R.id.text_description);
            mTextHallA = view.findViewById(R.id.text_hall_a);
            mTextHallB = view.findViewById(R.id.text_hall_b);
            mTextT2 = view.findViewById(R.id.text_T2);
            mTextType = view.findViewById(R.id.text_type);
            mTextLibelleOffre = view.findViewById(R.id.text_libelle_offre);
            mReserver = view.findViewById(R.id.reserver);
            mAccessNavette = view.findViewById(R.id.acces_navette);
            mErreur = view.findViewById(R.id.erreur);
        }
    }
}
