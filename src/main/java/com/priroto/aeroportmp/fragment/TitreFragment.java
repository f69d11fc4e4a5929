/*
 * Shows one ticket from the values newInstance copies into the arguments: label, order id, holder
 * name, validity dates and a QR code image loaded by Glide from "lien". The wallet button opens a
 * pass URL built from a filename. When the filename is missing, SoapPassTask fetches it from the
 * ticket ids. onPassSuccess stores it in the arguments so later taps skip the request. Screen
 * brightness is set to maximum while the fragment is resumed and reset on pause.
 */
package com.priroto.aeroportmp.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.priroto.aeroportmp.MainActivity;
import com.priroto.aeroportmp.MyApp;
import com.priroto.aeroportmp.R;
import com.priroto.aeroportmp.model.Titre;
import com.priroto.aeroportmp.task.SoapPassTask;
import com.priroto.aeroportmp.util.AnalyticsUtils;
import com.priroto.aeroportmp.util.DateUtils;
import com.priroto.aeroportmp.util.NetworkUtils;
import com.priroto.aeroportmp.util.TitreUtils;
import com.priroto.aeroportmp.util.UrlUtils;
import com.priroto.aeroportmp.util.Utils;

/**
 * Fragment présentant le détail d'un titre.
 *
 */
public class TitreFragment extends AbstractActionBarFragment implements View.OnClickListener, RequestListener, SoapPassTask.OnSoapPassListener {

    private ProgressBar mProgressBar;
    private ProgressBar mProgressBarWallet;

    public static TitreFragment newInstance(Titre titre) {

        Bundle args = new Bundle();

        // toString is called on the three ids, so each must be non-null.
        args.putString("id", titre.getId().toString());
        args.putString("item_id", titre.getItemId().toString());
        args.putString("order_id", titre.getOrderId().toString());
        args.putString("type", titre.getType());
        args.putString("title", titre.getLabel());
        args.putString("first", titre.getFirstName());
        args.putString("last", titre.getLastName());
        // Dates are stored as longs and formatted by DateUtils when the view is built.
        args.putLong("start", titre.getStartDate());
        args.putLong("end", titre.getEndDate());
        args.putString("lien", titre.getLien());
        args.putString("filename", titre.getFilename());

        TitreFragment fragment = new TitreFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mResTitle = R.string.text_titres;
        mBackButtonDisplayed = true;
        mAnalyticsScreenResId = R.string.tag_screen_title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_titre, container, false);

        mProgressBar = (ProgressBar) view.findViewById(android.R.id.progress);
        mProgressBar.setVisibility(View.VISIBLE);

        mProgressBarWallet = (ProgressBar) view.findViewById(R.id.progress_wallet);

        ImageView imgTitre = (ImageView) view.findViewById(R.id.img_titre);
        imgTitre.setBackgroundResource(TitreUtils.getTitreIconResId(getArguments().getString("type")));

        TextView textTitre = (TextView) view.findViewById(R.id.text_titre_label);
        textTitre.setText(getArguments().getString("title"));

        textTitre = (TextView) view.findViewById(R.id.text_order_id);
        textTitre.setText(getArguments().getString("order_id"));

        ImageView imgCode = (ImageView) view.findViewById(R.id.img_qr_code);

        // The listener returns false from both callbacks, so Glide still sets the image or the
        // error state itself; DiskCacheStrategy.SOURCE caches the downloaded source data.
        Glide.with(MainActivity.getInstance())
                .load(getArguments().getString("lien"))
                .listener(this)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .crossFade()
                .into(imgCode);

        textTitre = (TextView) view.findViewById(R.id.text_titre_name);
        // Prints the last name, then the first name, each upper-cased, with an empty string in
        // place of a missing part.
        textTitre.setText(getString(R.string.format_spaced,
                !Utils.isEmpty(getArguments().getString("last")) ? getArguments().getString("last").toUpperCase() : "",
                !Utils.isEmpty(getArguments().getString("first")) ? getArguments().getString("first").toUpperCase() : ""));

        textTitre = (TextView) view.findViewById(R.id.text_titre_date);
        textTitre.setText(getString(R.string.format_separated,
                DateUtils.convertLongToDate(getArguments().getLong("start")),
                DateUtils.convertLongToDate(getArguments().getLong("end"), true)));

        View btnWallet = view.findViewById(R.id.btn_wallet);
        btnWallet.setOnClickListener(this);
        return view;
    }

    /**
     * The wallet spinner is hidden first; the intent starts only while the fragment is attached,
     * since the task result can arrive after it has left its activity.
     */
    private void addPass(String filename) {
        mProgressBarWallet.setVisibility(View.INVISIBLE);
        if (isAdded()) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlUtils.buildWalletPassUrl(filename)));
            MyApp.startSafeIntent(getActivity(), i);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_wallet) {
            AnalyticsUtils.trackButtonClick(R.string.tag_button_account_wallet_passes);

            // An empty filename means no pass has been generated yet, so one must be requested.
            if (Utils.isEmpty(getArguments().getString("filename"))) {
                // Offline, a toast is shown and no request is started.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    MyApp.showToast(R.string.message_offline);
                    return;
                }

                mProgressBarWallet.setVisibility(View.VISIBLE);
                SoapPassTask task = new SoapPassTask(this);
                // Parameters are passed in the order id, item_id, order_id.
                task.execute(getArguments().getString("id"), getArguments().getString("item_id"), getArguments().getString("order_id"));
            } else {
                addPass(getArguments().getString("filename"));
            }
        }
    }

    @SuppressWarnings("UnusedParameters")
    @Override
    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
        return false;
    }

    @SuppressWarnings("UnusedParameters")
    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
        return false;
    }

    @Override
    public void onPassSuccess(String filename) {
        // Stored in the arguments so later taps open the pass directly, without another request.
        getArguments().putString("filename", filename);
        addPass(getArguments().getString("filename"));
    }

    @Override
    public void onPassError() {
        mProgressBarWallet.setVisibility(View.INVISIBLE);
        MyApp.showToast(R.string.message_service_unavailable);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with onPause, so the maximum brightness lasts only while this screen is in front.
        getMainActivity().setMaxBrightness(true);
    }

    @Override
    public void onPause() {
        super.onPause();

        getMainActivity().setMaxBrightness(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
