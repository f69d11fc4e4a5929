package com.priroto.aeroportmp.fragment;

import androidx.fragment.app.Fragment;

import com.priroto.aeroportmp.MainActivity;

/**
 * Classe de base abstraite de tout fragment de l'application
 */
abstract class AbstractFragment extends Fragment {

    /**
     * Renvoie une instance de la classe MainActivity
     *
     * @return MainActivity
     */
    protected MainActivity getMainActivity() {
        // Uses MainActivity's static instance rather than the host from getActivity().
        // AbstractActionBarFragment.onResume checks the result for null.
        return MainActivity.getInstance();
    }
}
