package com.priroto.aeroportmp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.priroto.aeroportmp.MainActivity;
import com.priroto.aeroportmp.MyApp;
import com.priroto.aeroportmp.R;
import com.priroto.aeroportmp.util.Utils;

/**
 * Login step of the account tab, shown while the user is not logged in. It stores the login and
 * password, requests a titres refresh and hands over to TitreListFragment, whose SOAP login and
 * codes tasks do the rest.
 */
public class LoginFragment extends AbstractActionBarFragment implements View.OnClickListener {

    private EditText mLoginView;
    private EditText mPasswordView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mResTitle = R.string.app_login_title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        mLoginView = view.findViewById(R.id.login_input);
        mPasswordView = view.findViewById(R.id.password_input);
        // The last login used is offered again.
        mLoginView.setText(MyApp.loadStringData(R.string.tag_login));
        view.findViewById(R.id.login_button).setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        String login = mLoginView.getText().toString().trim();
        String password = mPasswordView.getText().toString();

        if (Utils.isEmpty(login) || Utils.isEmpty(password)) {
            MyApp.showToast(R.string.app_login_missing);
            return;
        }

        MyApp.storeData(R.string.tag_login, login);
        MyApp.storeData(R.string.tag_password, password);
        MyApp.storeData(R.string.tag_refresh_titres, "true");

        MainActivity mainActivity = getMainActivity();
        if (mainActivity != null) {
            mainActivity.setRootFragment(new TitreListFragment());
        }
    }
}
