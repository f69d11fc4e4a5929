package com.priroto.aeroportmp.fragment;

import com.priroto.aeroportmp.MyApp;
import com.priroto.aeroportmp.R;
import com.priroto.aeroportmp.util.AnalyticsUtils;

/**
 * Classe abstraite gérant l'affichage ou non de la barre d'action en fonction
 * du fragment démarré
 */
public abstract class AbstractActionBarFragment extends AbstractFragment {

    /**
     * Ressource du titre
     */
    protected int mResTitle = -1;
    /**
     * Le bouton de retour est-il affiché
     */
    protected boolean mBackButtonDisplayed = false;
    /**
     * le bouton de mise à jour est-il affiché
     */
    protected boolean mUpdateButtonDisplayed = false;
    /**
     * La barre d'actions est-elle affichée
     */
    protected boolean mActionBarDisplayed = true;

    /**
     * Le logo est-il affiché
     */
    protected boolean mActionBarLogoDisplayed = false;

    /**
     * Thèmes du fragment
     */
    protected int mNotificationBarColorResId = R.color.colorTransparent;

    /**
     * Ressource de l'écran pour le tracking
     */
    protected int mAnalyticsScreenResId = -1;

    /**
     * Applies this fragment's action bar settings each time it resumes, before Fragment.onResume
     * runs.
     */
    @Override
    public void onResume() {
        // When mResTitle is left at -1, the title is set to an empty string, which clears any
        // title left by the previous fragment.
        String actionBarTitle = "";
        if (mResTitle != -1) {
            actionBarTitle = MyApp.getContext().getResources().getString(mResTitle);
        }

        // The bar settings are skipped when no MainActivity instance exists, but the screen
        // tracking below still runs.
        if (getMainActivity() != null) {
            // Titre de la barre d'actions
            getMainActivity().setTitle(actionBarTitle);

            // Affichage du bouton de retour
            getMainActivity().setBackButtonVisibility(mBackButtonDisplayed);

            // Affichage du bouton de mise à jour
            getMainActivity().setRefreshButtonVisibility(mUpdateButtonDisplayed);

            // Affichage de la barre d'actions
            getMainActivity().setActionBarVisibility(mActionBarDisplayed);

            // Thèmes du fragment
            getMainActivity().setCustomTheme(mNotificationBarColorResId);

            // Affichage du logo de la barre d'actions
            getMainActivity().setActionBarLogoVisibility(mActionBarLogoDisplayed);
        }

        // Suivi de l'écran
        if (mAnalyticsScreenResId != -1) {
            // A value of -1 means no screen is tracked.
            AnalyticsUtils.trackScreen(mAnalyticsScreenResId);
        }

        super.onResume();
    }
}
