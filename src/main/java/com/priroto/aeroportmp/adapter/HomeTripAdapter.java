/*
 * Shows HomeButton shortcuts as tiles with an icon and a label, and routes each tap by the icon's
 * drawable id. Booking and flight-tracking icons open the button's URL. Assistance opens the
 * Zendesk help center. The account, plan, parking and control icons push the button's fragment
 * onto MainActivity. Any other icon opens its URL and uses its icon id as the analytics key. When
 * containerType is 0, labels turn white and the tile bound at position 1 gets side margins sized
 * to the screen width.
 */
package com.priroto.aeroportmp.adapter;

import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priroto.aeroportmp.MainActivity;
import com.priroto.aeroportmp.MyApp;
import com.priroto.aeroportmp.R;
import com.priroto.aeroportmp.model.HomeButton;
import com.priroto.aeroportmp.util.AnalyticsUtils;
import com.priroto.aeroportmp.util.Utils;

import java.util.List;

import zendesk.support.guide.HelpCenterActivity;

public class HomeTripAdapter extends RecyclerView.Adapter<HomeTripAdapter.ViewHolder> {
    private List<HomeButton> homeButtonList;
    /**
     * 0 gives white labels and margin sizing; any other value keeps the layout as inflated.
     */
    private int containerType;
    /**
     * Holds the view created last, or the one bound at position 1. setMargins measures and changes
     * this view.
     */
    private View view;

    public HomeTripAdapter(List<HomeButton> buttonList, int containerType) {
        this.homeButtonList = buttonList;
        this.containerType = containerType;
    }


    @Override
    public HomeTripAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Overwritten each time a holder is created; setMargins only runs after onBindViewHolder
        // has pointed this at the position-1 tile.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_shortcut_unit, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HomeTripAdapter.ViewHolder holder, int position) {
        final HomeButton homeButton = homeButtonList.get(position);

        holder.iconIv.setImageDrawable(MyApp.getContext().getResources().getDrawable(homeButton.getIcon()));
        holder.iconDescription.setText(homeButton.getDescription());
        if (containerType == 0) {
            holder.iconDescription.setTextColor(MyApp.getContext().getResources().getColor(R.color.colorWhite));
            // Margins are recomputed every time position 1 is bound, because this runs on each
            // rebind.
            if (position == 1) {
                view = holder.itemView;
                setMargins();
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShortcutclick(homeButton);
            }
        });
    }

    @Override
    public int getItemCount() {
        return homeButtonList.size();
    }

    private void onShortcutclick(HomeButton homeButtonClicked) {
        MainActivity mainActivity = MainActivity.getInstance();
        String url = null;
        // -1 means no analytics key; the check below skips tracking only when no branch assigned
        // one.
        int analyticsStringRes = -1;
        switch (homeButtonClicked.getIcon()) {
            case R.drawable.ic_reserver_coupe_file:
            case R.drawable.ic_reserver_salon_vip:
            case R.drawable.ic_flights_traking:
            case R.drawable.ic_book_parking:
                url = homeButtonClicked.getUrl();
                analyticsStringRes = homeButtonClicked.getAnalyticsResId();
                break;
            case R.drawable.ic_assistance:
                // The help center opens with its contact button hidden; url stays null on this
                // path.
                HelpCenterActivity.builder()
                        .withContactUsButtonVisible(false)
                        .show(mainActivity);
                analyticsStringRes = homeButtonClicked.getAnalyticsResId();
                break;
            case R.drawable.ic_account:
                mainActivity.setBottomNavigationViewSelectedItem(R.id.action_compte);
                // Switches the bottom navigation to the account tab first, then adds the fragment
                // using its class name as the tag.
                mainActivity.addFragment(homeButtonClicked.getFragment(), homeButtonClicked.getFragment().getClass().getName());
                analyticsStringRes = homeButtonClicked.getAnalyticsResId();
                break;
            case R.drawable.ic_home_plan:
            case R.drawable.ic_parking:
            case R.drawable.ic_controle:
                mainActivity.addFragment(homeButtonClicked.getFragment(), homeButtonClicked.getFragment().getClass().getName());
                analyticsStringRes = homeButtonClicked.getAnalyticsResId();
                break;
            default:
                url = homeButtonClicked.getUrl();
                analyticsStringRes = homeButtonClicked.getIcon();
                break;
        }

        // track analytics button resource only if it is not default value
        if (analyticsStringRes != -1) {
            AnalyticsUtils.trackButtonClick(analyticsStringRes);
        }
        // Runs on every path, including the fragment and help-center ones, where url is still
        // null.
        Utils.openWebPage(mainActivity, url);
    }

    private void setMargins() {
        // Worked example: screen width 1080 and tile width 250 give 1080 − 925 = 155. Halved, that
        // is 77.5, and 77 is set as both the start and end margin. A result of 20 or less leaves
        // the margins unchanged.
        Display display = MainActivity.getInstance().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // measure(0, 0) passes UNSPECIFIED in both directions, so the measured width is the tile's
        // content width.
        view.measure(0, 0);
        double totalMargins = width - (view.getMeasuredWidth() * 3.7);
        double horizontalMargins = totalMargins / 2;
        Log.d("TESTTEST", "setMargins: " + horizontalMargins);
        if (horizontalMargins > 20 && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMarginStart((int) horizontalMargins);
            p.setMarginEnd((int) horizontalMargins);
            view.requestLayout();
        }
    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public class ViewHolder extends RecyclerView.ViewHolder {
        // ---------- Xml fields -----------
        private ImageView iconIv;
        private TextView iconDescription;

        public ViewHolder(View itemView) {
            super(itemView);
            iconIv = (ImageView) itemView.findViewById(R.id.icon_iv);
            iconDescription = (TextView) itemView.findViewById(R.id.icon_description);
        }
    }
}
