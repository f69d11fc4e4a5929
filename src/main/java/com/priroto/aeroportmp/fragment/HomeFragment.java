/*
 * Builds the home screen: a strip of saved access titles, the latest alert with its count, trip
 * and service shortcut lists, and either parking and security-check tabs (tablet layout) or a
 * hello-button row (phone). onCreateView inflates the view and wires the lists, and every later
 * step depends on the mView and widget fields it sets. Each resume starts an AlertTask, which
 * calls back onAlertComplete to redraw the alert area from AlertDb. A notification pushed while
 * the fragment is registered restarts that task. Login callbacks and onResume decide whether the
 * titles section is shown.
 */
package com.priroto.aeroportmp.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.priroto.aeroportmp.MainActivity;
import com.priroto.aeroportmp.MyApp;
import com.priroto.aeroportmp.R;
import com.priroto.aeroportmp.adapter.HomeServicesAdapter;
import com.priroto.aeroportmp.adapter.HomeTripAdapter;
import com.priroto.aeroportmp.adapter.TabHomeAdapter;
import com.priroto.aeroportmp.adapter.TitreAdapter;
import com.priroto.aeroportmp.custom.CustomViewPager;
import com.priroto.aeroportmp.database.AlertDb;
import com.priroto.aeroportmp.database.TitreDb;
import com.priroto.aeroportmp.model.AffluenceParking;
import com.priroto.aeroportmp.model.Alert;
import com.priroto.aeroportmp.model.HomeButton;
import com.priroto.aeroportmp.model.HomeService;
import com.priroto.aeroportmp.model.Titre;
import com.priroto.aeroportmp.oneSignal.OneSignalNotificationService;
import com.priroto.aeroportmp.task.AlertTask;
import com.priroto.aeroportmp.task.GetAffluenceParkingTask;
import com.priroto.aeroportmp.task.SoapLoginTask;
import com.priroto.aeroportmp.util.AnalyticsUtils;
import com.priroto.aeroportmp.util.UrlUtils;
import com.priroto.aeroportmp.util.Utils;
import com.priroto.aeroportmp.util.ViewUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeFragment extends AbstractActionBarFragment implements TitreAdapter.OnTitreListInteractionListener,
        View.OnClickListener, AlertTask.OnAlertManagerListener, GetAffluenceParkingTask.GetAffluenceParkingListener,
        SoapLoginTask.OnSoapLoginListener, ViewPager.OnPageChangeListener,OneSignalNotificationService.OnNotificationReceivedListener{

    /**
     * Newest alert from AlertDb, or null when none is stored; onClick reads it to open its link.
     */
    private Alert mAlert;
    private TextView alertBadgeTv;
    private View mView;
    private RecyclerView tripRv;
    private RecyclerView airportRv;
    private RecyclerView servicesRv;
    private ConstraintLayout titresAccesContainer;
    private RecyclerView titreRv;
    private HomeTripAdapter tripAdapter;
    private HomeTripAdapter airportAdapter;
    private HomeServicesAdapter homeServicesAdapter;
    private TitreAdapter titreAdapter;
    private CustomViewPager mViewPager;
    private TabHomeAdapter  tabHomeAdapter;
    private TabLayout mTabLayout;
    /**
     * Child pages for the tablet ViewPager, built once and reused when the view is recreated.
     */
    private List<Fragment> mList;
    /**
     * Alert refresh currently running; replaced on each resume or notification and cancelled on
     * pause.
     */
    private AlertTask mTask;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBarDisplayed = true;
        mAnalyticsScreenResId = R.string.tag_screen_home;
        // An alert push then refetches the alerts shown here.
        OneSignalNotificationService.setOnNotificationReceivedListener(this);
        mActionBarLogoDisplayed = true;
        mNotificationBarColorResId = R.color.colorWhite;
    }

    /**
     * Needs mView and alertBadgeTv, so it runs only after onCreateView. The layout is hidden when
     * no alert exists, but the badge is still filled from the stored count.
     */
    private void manageAlert() {
        mAlert = AlertDb.getInstance().loadLast();
        mView.findViewById(R.id.alert_layout).setVisibility(mAlert != null ? View.VISIBLE : View.GONE);
        mView.findViewById(R.id.alert_layout).setOnClickListener(this);
        alertBadgeTv.setText(String.valueOf(AlertDb.getInstance().loadAlertCount()));
        ((TextView) mView.findViewById(R.id.alert_title)).setText(mAlert != null ? mAlert.getObjectName() : null);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_home, container, false);

        alertBadgeTv = ((TextView) mView.findViewById(R.id.alert_badge));
        mView.findViewById(R.id.btn_departs).setOnClickListener(this);
        mView.findViewById(R.id.btn_arrivees).setOnClickListener(this);
        titresAccesContainer = mView.findViewById(R.id.titres_acces_container);
        titreRv = mView.findViewById(R.id.titre_acces_rv);
        // Titles scroll sideways; an empty list leaves titreAdapter null and hides the list
        // itself, not the whole section.
        titreRv.setLayoutManager(new LinearLayoutManager(mView.getContext(),LinearLayoutManager.HORIZONTAL,false));
        List<Titre> titreList = TitreDb.getInstance().loadData();
        if(!titreList.isEmpty()){
            titreAdapter = new TitreAdapter(titreList, this, true);
            titreRv.setAdapter(titreAdapter);
        }else {
            titreRv.setVisibility(View.GONE);
        }

        // The layout check picks which views to wire; initMobileView also fills airportRv, which
        // the tablet branch never touches.
        if(ViewUtils.isTabletteLayout(getMainActivity())){
            initTabletteView();
        } else {
            initMobileView();
        }

        manageAlert();
        // Runs on every view creation, so the search day offset is reset each time home is shown.
        initSearchValues();

        return mView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPause() {
        if (mTask != null) {
            mTask.cancel(true);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        OneSignalNotificationService.removeOnNotificationReceivedListener(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The section is shown only when the login flag is set and at least one title is stored;
        // either missing hides it.
        if(MyApp.loadBooleanData(MyApp.getContext().getString(R.string.pref_login)) && !TitreDb.getInstance().loadData().isEmpty()){
            titresAccesContainer.setVisibility(View.VISIBLE);
        }else {
            titresAccesContainer.setVisibility(View.GONE);
        }
        // A new task is made each time because one AsyncTask instance runs only once.
        mTask = new AlertTask(this);
        mTask.execute();
        super.onResume();
    }

    @Override
    public void onClick(View v) {

        String url = null;
        // -1 marks "nothing to track", so clicks with no matching case send no analytics event.
        int tagResId = -1;
        MainActivity mainActivity = getMainActivity();

        switch (v.getId()) {
            case R.id.alert_layout:
                tagResId = R.string.tag_button_home_alert;
                // Returns before tracking, so a tap on an alert area with no alert records
                // nothing.
                if (mAlert == null) return;
                url = mAlert.getLink();
                break;
            case R.id.btn_arrivees:
            case R.id.btn_departs:
                if(mainActivity != null){
                    tagResId = v.getId() == R.id.btn_departs ? R.string.tag_button_home_departures : R.string.tag_button_home_arrivals;
                    mainActivity.setBottomNavigationViewSelectedItem(R.id.action_vols);
                    // Index 0 opens the departures tab and 1 the arrivals tab; the bottom bar is
                    // switched first so it matches the new screen.
                    mainActivity.addFragment(TabFlightsFragment.newInstance(v.getId() == R.id.btn_departs ? 0 : 1), TabFlightsFragment.class.getName());

                }
                break;
        }
        // Only this call is conditional; the web page call below runs for every click that gets
        // past the alert check.
        if(tagResId != -1)
        AnalyticsUtils.trackButtonClick(tagResId);

        Utils.openWebPage(getActivity(), url);
    }


    public void initSearchValues() {

        SharedPreferences.Editor sharedPreferencesEditor =
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit();

        sharedPreferencesEditor.putInt("dayIn", 0);
        // commit writes synchronously, so the value is stored before this method returns.
        sharedPreferencesEditor.commit();
    }




    @Override public void onAlertComplete() {
        manageAlert();
    }

    @Override
    public void onListAllSuccess(List<AffluenceParking> list) {
        MyApp.showToast("Taille de la liste "+list.size());
    }

    @Override
    public void onListallError() {
        MyApp.showToast(R.string.message_standard_error);
    }

    @Override
    public void onLoginSuccess() throws ParseException {
        // Success means the user is logged in, so only the stored titles decide visibility here.
        if(TitreDb.getInstance().loadData().isEmpty()){
            titresAccesContainer.setVisibility(View.GONE);
        }else {
            titresAccesContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoginError() {
        MyApp.disconnect();
    }


    @Override
    public void onTitreListInteraction(Titre item) {
        // Tracked before the null check, so a null item still counts as a click.
        AnalyticsUtils.trackButtonClick(R.string.tag_button_account_access_title);
        if(item == null )return;
        MainActivity mainActivity = getMainActivity();

        if(mainActivity != null){
            mainActivity.addFragment(TitreFragment.newInstance(item),TitreFragment.class.getName());
        }

    }


    private void initTabletteView() {
        // Pages are created only when the list is null or empty, keeping the same fragments across
        // view recreations.
        if (Utils.isEmpty(mList)){
            mList = new ArrayList<>(2);
            mList.add(AffluenceParkingHomeFragment.newInstance());
            mList.add(AffluenceSureteHomeFragment.newInstance());
        }
        mViewPager = mView.findViewById(R.id.home_pager);
        // Uses the child fragment manager so the pages belong to this fragment, not to the
        // activity.
        tabHomeAdapter = new TabHomeAdapter(getChildFragmentManager(),mList);
        mViewPager.setAdapter(tabHomeAdapter);
        mViewPager.setCurrentItem(0,true);
        mViewPager.addOnPageChangeListener(this);
        // Keeps both pages alive off screen so swiping does not rebuild them.
        mViewPager.setOffscreenPageLimit(2);
        mTabLayout = mView.findViewById(R.id.home_sliding_tabs);
        // This creates the tabs from the adapter, so the custom tab views below must come after
        // it: tab 0 gets the parking layout and tab 1 the security layout.
        mTabLayout.setupWithViewPager(mViewPager);
        initTabLayout(mTabLayout,0,R.layout.tab_parking_layout);
        initTabLayout(mTabLayout,1,R.layout.tab_controle_surete_layout);

        tripRv = mView.findViewById(R.id.trip_rv);
        tripRv.setLayoutManager(new LinearLayoutManager(mView.getContext(), LinearLayoutManager.HORIZONTAL,false));
        tripAdapter = new HomeTripAdapter(setupButtons(),1);
        tripRv.setAdapter(tripAdapter);

        //airport services button
        servicesRv = mView.findViewById(R.id.services_rv);
        servicesRv.setLayoutManager(new LinearLayoutManager(mView.getContext(),LinearLayoutManager.HORIZONTAL,false));
        homeServicesAdapter = new HomeServicesAdapter(setupServicesRv());
        servicesRv.setAdapter(homeServicesAdapter);

    }

    private void initMobileView() {

        //Trip button
        tripRv = mView.findViewById(R.id.trip_rv);
        tripRv.setLayoutManager(new LinearLayoutManager(mView.getContext(), LinearLayoutManager.HORIZONTAL,false));
        tripAdapter = new HomeTripAdapter(setupButtons(),1);
        tripRv.setAdapter(tripAdapter);
        // Nested scrolling off lets the outer scroll container take over the gesture.
        tripRv.setNestedScrollingEnabled(false);

        //airport services button
        servicesRv = mView.findViewById(R.id.services_rv);
        // Services are laid out two per row on phones, against a single horizontal row on tablets.
        servicesRv.setLayoutManager(new GridLayoutManager(getMainActivity(),2));
        homeServicesAdapter = new HomeServicesAdapter(setupServicesRv());
        servicesRv.setAdapter(homeServicesAdapter);
        //airport hello button
        airportRv = mView.findViewById(R.id.airport_rv);
        airportRv.setLayoutManager(new LinearLayoutManager(mView.getContext(),LinearLayoutManager.HORIZONTAL,false));
        airportAdapter = new HomeTripAdapter(setupHelloButtons(),0);
        airportRv.setAdapter(airportAdapter);
    }


    private List<HomeButton> setupHelloButtons() {
        // Two buttons open the affluence tabs at page 0 or 1 and one opens a web URL;
        // Arrays.asList gives a fixed-size list.
        return Arrays.asList(
                new HomeButton(R.drawable.ic_parking,getResources().getString(R.string.text_home_button_place_disponible), AffluenceTabsFragment.newInstance(0),R.string.tag_button_home_reserve_parking),
                new HomeButton(R.drawable.ic_controle,getResources().getString(R.string.text_home_button_temps_attente_controle),AffluenceTabsFragment.newInstance(1),R.string.tag_button_home_controle_time),
                new HomeButton(R.drawable.ic_plan,getResources().getString(R.string.text_home_button_plan),UrlUtils.buildSimpleUrl("https://plans.terminal.example/"),R.string.tag_button_home_plan)
        );
    }

    private List<HomeButton> setupButtons(){

        HomeButton homeButton1 = new HomeButton(R.drawable.ic_flights_traking,getResources().getString(R.string.text_home_button_reserver_vol),UrlUtils.buildFullUrl(R.string.url_service_aeroport_reserver_vol),R.string.tag_button_home_reserver_vol);
        HomeButton homeButton2 = new HomeButton(R.drawable.ic_book_parking,getResources().getString(R.string.text_home_button_reserver_parking),UrlUtils.buildSimpleUrl("https://store.terminal.example/"),R.string.tag_button_home_reserve_parking);
        // This constructor takes no fragment or URL, unlike the other three.
        HomeButton homeButton3 = new HomeButton(R.drawable.ic_assistance,getResources().getString(R.string.text_home_button_centre_aide),R.string.tag_button_home_centre_aide);
        HomeButton homeButton4 = new HomeButton(R.drawable.ic_home_plan,getResources().getString(R.string.text_home_button_plan),new MapsFragment(),R.string.tag_button_home_plan);

        // The map button is added only when MyApp.isTablet is true, which is a separate check from
        // the layout test in onCreateView.
        return  MyApp.isTablet() ?
                Arrays.asList(
                homeButton1
                ,homeButton2
                ,homeButton3
                ,homeButton4
                ):
                Arrays.asList(
                        homeButton1
                        ,homeButton2
                        ,homeButton3
                );
    }

    private List<HomeService> setupServicesRv(){
        List<HomeService> items = new ArrayList<>();
        items.add(new HomeService(R.drawable.boutique_img,getResources().getString(R.string.text_home_button_service_boutique),UrlUtils.buildAeroportServicesUrl(getResources().getString(R.string.url_service_aeroport_boutique))));
        items.add(new HomeService(R.drawable.restaurant_img,getResources().getString(R.string.text_home_button_service_restaurants),UrlUtils.buildAeroportServicesUrl(getResources().getString(R.string.url_service_aeroport_resto))));
        items.add(new HomeService(R.drawable.hotel_img,getResources().getString(R.string.text_home_button_service_hotels),UrlUtils.buildAeroportServicesUrl(getResources().getString(R.string.url_service_aeroport_hotels))));
        // Car rental builds its link with the parking URL helper, unlike the other three services.
        items.add(new HomeService(R.drawable.location_voiture_img,getResources().getString(R.string.text_home_button_service_voitures),UrlUtils.buildAeroportParkingUrl(getResources().getString(R.string.url_service_aeroport_location_voitures))));
        return items;
    }

    /**
     * These three methods exist to satisfy OnPageChangeListener and do nothing.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void initTabLayout(TabLayout mTabLayout, int position, int layoutId) {
        TabLayout.Tab tab = mTabLayout.getTabAt(position);
        // Inflated with no parent, so layout params have to be set by hand before the view goes
        // into the tab.
        View tabView = LayoutInflater.from(getMainActivity()).inflate(layoutId, null);
        tabView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (tab != null) {
            tab.setCustomView(tabView);
            // When the TabLayout has a child at this index, the padding of each of that child's
            // children is set to zero.
            ViewGroup tabStrip = (ViewGroup) mTabLayout.getChildAt(position);
            if (tabStrip != null) {
                int tabCount = tabStrip.getChildCount();
                for (int i = 0; i < tabCount; i++) {
                    View tabs = tabStrip.getChildAt(i);
                    tabs.setPadding(0, 0, 0, 0);
                }
            }

        }
    }

    @Override
    public void onNotificationReceived() {
        // An AsyncTask can only run once, so a fresh one is needed each time; the older one stops.
        if (mTask != null) {
            mTask.cancel(true);
        }
        // The task calls back onAlertComplete, which redraws the alert area.
        mTask = new AlertTask(this);
        mTask.execute();
    }
}
