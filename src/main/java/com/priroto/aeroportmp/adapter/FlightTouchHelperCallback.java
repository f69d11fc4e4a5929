/*
 * Turns left and right swipes on flight rows into OneSignal subscribe and unsubscribe requests,
 * and paints a colored band with a text label behind the row while it moves. onSwiped picks the
 * direction. oneSignalFlightSubscribe checks the "pref_onesignal" preference, records the flight
 * id in a pending add or remove list, shows the loading bar and notifies the listener; the
 * OneSignal callback later drops that id, updates the toast and bar, and reports end or failure.
 * The two pending lists are shared by every request in progress and handed to the listener on each
 * call. onChildDraw resets the swipe flags from the flight's state on every frame.
 */
package com.priroto.aeroportmp.adapter;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.priroto.aeroportmp.MainActivity;
import com.priroto.aeroportmp.MyApp;
import com.priroto.aeroportmp.R;
import com.priroto.aeroportmp.components.GradientLoadingBar;
import com.priroto.aeroportmp.model.AbstractFlight;
import com.priroto.aeroportmp.model.Flight;
import com.priroto.aeroportmp.oneSignal.OneSignalUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FlightTouchHelperCallback extends ItemTouchHelper.SimpleCallback {

    /**
     * Label bitmaps are built once in the constructor and drawn on every swipe frame; on tablets
     * they are scaled by 1.2 in both dimensions.
     */
    private Bitmap mIconFollow;
    private Bitmap mIconUnfollow;

    /**
     * Gap, used as pixels, between each label and the moving edge of its colored band.
     */
    private final int mSwipeMargin = MyApp.getContext().getResources().getInteger(R.integer.swipe_margin);

    /**
     * onSwiped sets these, but onChildDraw overwrites both from the flight's subscription state
     * before each draw, and uses them to choose between clamping and offsetting dX.
     */
    private boolean mSwipedLeft = false; // Abonnement
    private boolean mSwipedRight = false; // Désabonnement

    /**
     * Ids of flights whose unsubscribe (this list) or subscribe (next list) request is still
     * waiting for OneSignal. An id is added before the request and removed in both the success and
     * the failure callback.
     */
    private List<String> mIdFlightsRemoveSub = new ArrayList<String>();
    private List<String> mIdFlightsAddSub = new ArrayList<String>();

    /**
     * May be null; every call site checks it first.
     */
    private OnFlightSubscribeListener mListener;

    /**
     * Each callback receives the live pending lists themselves, so the receiver sees their
     * contents at the moment of the call and any later change.
     */
    public interface OnFlightSubscribeListener {
        void onSubscriptionStart(String message, Flight flight, List<String> idFlightsAdded, List<String> idFlightsRemoved);

        void onSubscriptionEnd(Flight flight, boolean sub, List<String> idFlightsAdded, List<String> idFlightsRemoved);

        void onSubscriptionFail(String message, Flight flight, List<String> idFlightsAdded, List<String> idFlightsRemoved);
    }

    public FlightTouchHelperCallback(OnFlightSubscribeListener listener) {
        // A drag flag of 0 disables reordering; only horizontal swipes are handled.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        mListener = listener;

        mIconUnfollow = getTextBitmap(R.string.text_unfollow);
        if (MyApp.isTablet()) {
            mIconUnfollow = Bitmap.createScaledBitmap(mIconUnfollow, (int) (mIconUnfollow.getWidth() * 1.2F), (int) (mIconUnfollow.getHeight() * 1.2F), false);
        }

        mIconFollow = getTextBitmap(R.string.text_follow);
        if (MyApp.isTablet()) {
            mIconFollow = Bitmap.createScaledBitmap(mIconFollow, (int) (mIconFollow.getWidth() * 1.2F), (int) (mIconFollow.getHeight() * 1.2F), false);
        }
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Returning false keeps rows from moving, since drag is disabled anyway.
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // Only FlightAdapter.ViewHolder rows are supported; any other holder makes this cast throw
        // ClassCastException.
        FlightAdapter.ViewHolder holder = (FlightAdapter.ViewHolder) viewHolder;

        // Abonnement
        if (direction == ItemTouchHelper.LEFT) {
            // A left swipe only acts on a flight that is not yet subscribed; on a subscribed
            // flight nothing is sent.
            if (!holder.mFlight.isSubscribed()) {
                mSwipedLeft = true;

                oneSignalFlightSubscribe(true, holder);
            }
        }

        // Désabonnement
        if (direction == ItemTouchHelper.RIGHT) {
            if (holder.mFlight.isSubscribed()) {
                mSwipedRight = true;

                oneSignalFlightSubscribe(false, holder);
            }
        }
    }

    /**
     * Convertir une chaine de caractère en image
     */
    private Bitmap getTextBitmap(int id_string) {
        // Renders the string off-screen: the TextView is laid out at a fixed size and drawn into
        // an ARGB_8888 bitmap, with no parent view involved.
        TextView tv = new TextView(MyApp.getContext());
        tv.setText(id_string);
        tv.setTextColor(MyApp.getContext().getResources().getColor(R.color.colorWhite));
        tv.setTextSize(18);
        tv.setGravity(Gravity.CENTER);
        tv.setAllCaps(true);
        tv.setTypeface(null, Typeface.BOLD);
        tv.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);

        // The bitmap height grows with the number of lines: text with one line separator gives n =
        // 2, so the bitmap is 410 × 140.
        int n = tv.getText().toString().split(System.getProperty("line.separator")).length;
        int width = 410;
        int height = 70 * n;

        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        tv.layout(0, 0, width, height);
        tv.draw(canvas);

        return bm;
    }

    /**
     * Envoyer la souscription d'un vol à onesignal
     *
     * @param sub    si abonnement ou désabonnement
     */
    private void oneSignalFlightSubscribe(final boolean sub, final FlightAdapter.ViewHolder holder) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
        // When the preference is missing it defaults to false, so no request is sent and only
        // onSubscriptionEnd is fired.
        final boolean enabled = sharedPreferences.getBoolean("pref_onesignal", false);
        if (enabled) {
            // For company code "AF" and flight code "123", a subscribe gives "Abonnement au vol
            // AF123" followed by a new line and the waiting text.
            String message = (sub ? "Abonnement au" : "Désabonnement du") + " vol " + holder.mFlight.getCompanyCode() + holder.mFlight.getFlightCode() + "\nveuillez patienter ...";

            loadingBar(View.VISIBLE);

            // The id is recorded before onSubscriptionStart so the listener already sees this
            // flight as pending.
            addIdFlightsSub(sub, holder.mFlight);

            if (mListener != null) {
                mListener.onSubscriptionStart(message, (Flight) holder.mFlight, mIdFlightsAddSub, mIdFlightsRemoveSub);
            }

            // Envoyer la souscription à OneSignal
            OneSignalUtils.manageFlightNotification((Flight) holder.mFlight, sub, new OneSignalUtils.ChangeTagsUpdateHandler() {
                @Override
                public void onSuccess(final Flight flight, JSONObject jsonObject) {
                    Log.d("TESTTEST", "onSuccess send tag");

                    // The id is removed first, so the size checks and the listener see only the
                    // ids still pending.
                    removeIdFlightsSub(sub, flight);

                    // The toast is posted to the UI thread. It is plural when other requests of
                    // the same kind are still pending: with two subscribe swipes waiting, the
                    // first reply leaves one id and shows the plural message, and the second
                    // leaves none and shows the singular one.
                    MainActivity.getInstance().runOnUiThread(new Runnable() {
                        public void run() {
                            if (sub) {
                                if (mIdFlightsAddSub.size() > 0) {
                                    MyApp.showToast(R.string.message_recorded_flights_tracking);
                                } else {
                                    MyApp.showToast(R.string.message_recorded_flight_tracking);
                                }
                            } else {
                                if (mIdFlightsRemoveSub.size() > 0) {
                                    MyApp.showToast(R.string.message_canceled_flights_tracking);
                                } else {
                                    MyApp.showToast(R.string.message_canceled_flight_tracking);
                                }
                            }
                        }
                    });

                    // The bar stays while another request is pending.
                    loadingBar(mIdFlightsAddSub.isEmpty() && mIdFlightsRemoveSub.isEmpty() ? View.INVISIBLE : View.VISIBLE);

                    // The listener receives the lists after this flight's id has been removed.
                    if (mListener != null) {
                        mListener.onSubscriptionEnd(flight, sub, mIdFlightsAddSub, mIdFlightsRemoveSub);
                    }
                }

                @Override
                public void onFailure(Flight flight, OneSignalUtils.SendTagsError error) {
                    Log.d("TESTTEST", "onFailure send tag");

                    // Failure mirrors the success path, without a toast, so the pending lists and
                    // the bar stay consistent.
                    removeIdFlightsSub(sub, flight);

                    loadingBar(mIdFlightsAddSub.isEmpty() && mIdFlightsRemoveSub.isEmpty() ? View.INVISIBLE : View.VISIBLE);

                    if (mListener != null) {
                        mListener.onSubscriptionFail("Error " + (sub ? "Abonnement au" : "Désabonnement du") + " vol " + flight.getCompanyCode() + flight.getFlightCode(), flight, mIdFlightsAddSub, mIdFlightsRemoveSub);
                    }
                }
            });
        } else {
            // With the preference off, no id is recorded and the bar is left untouched; the
            // listener is told the action ended with the lists as they are.
            if (mListener != null) {
                mListener.onSubscriptionEnd((Flight) holder.mFlight, sub, mIdFlightsAddSub, mIdFlightsRemoveSub);
            }
        }
    }

    /**
     * Retirer l'id du vol à la liste des vols à souscrire
     *
     * @param sub si abonnement ou désabonnement
     */
    private void removeIdFlightsSub(boolean sub, AbstractFlight f) {
        // List.remove(Object) drops the first equal id; an id that is not present leaves the list
        // unchanged.
        if (sub) {
            mIdFlightsAddSub.remove(f.getId());
        } else {
            mIdFlightsRemoveSub.remove(f.getId());
        }
    }

    /**
     * Ajouter l'id du vol à la liste des vols à souscrire
     *
     * @param sub si abonnement ou désabonnement
     */
    private void addIdFlightsSub(boolean sub, AbstractFlight f) {
        if (sub) {
            // Duplicates are kept: swiping the same flight twice before the reply stores its id
            // twice.
            mIdFlightsAddSub.add(f.getId());
        } else {
            mIdFlightsRemoveSub.add(f.getId());
        }
    }

    /**
     * Gérer la visibilité de l'animation indiquant le chargement
     */
    private void loadingBar(final int visibility) {
        // Both the view lookup and the visibility change run on the UI thread. The bar is found by
        // id in MainActivity's current instance on every call.
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                GradientLoadingBar loadingBar = (GradientLoadingBar) MainActivity.getInstance().findViewById(R.id.gradient_loading_bar);
                loadingBar.setVisibility(visibility);
            }
        });
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        Paint p = new Paint();

        FlightAdapter.ViewHolder holder = (FlightAdapter.ViewHolder) viewHolder;

        // Before each frame the flags are rebuilt from the flight: a subscribed flight sets the
        // left flag, so a left swipe on it is offset rather than clamped, and an unsubscribed
        // flight does the same for right swipes.
        if (holder.mFlight.isSubscribed()) {
            mSwipedLeft = true;
            mSwipedRight = false;
        } else if (!holder.mFlight.isSubscribed()) {
            mSwipedLeft = false;
            mSwipedRight = true;
        }

        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            View itemView = viewHolder.itemView;
            float height = (float) itemView.getBottom() - itemView.getTop();
            float width = itemView.getRight();

            // Positive dX is a right swipe, which draws the gray unsubscribe band. With row width
            // 1000: if the flag is off, dX 1200 is clamped to 1000; if it is on, dX 1200 becomes
            // 200 and dX 600 becomes 0, so no band shows until the swipe passes the row width.
            if (dX > 0) {
                // Désabonnement
                if (!mSwipedRight) {
                    if (dX > width) {
                        dX = width;
                    }
                } else if (mSwipedRight) {
                    if (dX > width) {
                        dX = dX - width;
                    } else {
                        dX = 0;
                    }
                }

                p.setColor(ContextCompat.getColor(MyApp.getContext(), R.color.swipe_gray));
                // The band runs from the row's left edge to dX, which is used here as an absolute
                // x coordinate.
                RectF background = new RectF(itemView.getLeft(), itemView.getTop(), dX, itemView.getBottom());
                c.drawRect(background, p);

                // The label's right edge sits mSwipeMargin before the band edge, and the label is
                // centered vertically on the row.
                float x = itemView.getLeft() + dX - mIconUnfollow.getWidth() - mSwipeMargin;
                float y = (itemView.getTop() + height / 2) - mIconUnfollow.getHeight() / 2;
                c.drawBitmap(mIconUnfollow, x, y, p);
            } else {
                // Abonnement
                if (!mSwipedLeft) {
                    if (dX < -width) {
                        dX = -width;
                    }
                } else if (mSwipedLeft) {
                    if (dX < -width) {
                        dX = dX + width;
                    } else {
                        dX = 0;
                    }
                }

                // Left swipes mirror the right-swipe case: dX is negative, the band grows from the
                // right edge, and the same clamp or offset is applied.
                p.setColor(ContextCompat.getColor(MyApp.getContext(), R.color.dark_orange));
                RectF background = new RectF(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                c.drawRect(background, p);

                // The label starts mSwipeMargin after the band's left edge, so it moves in with
                // the swipe.
                float x = itemView.getRight() + dX + mSwipeMargin;
                float y = (itemView.getTop() + height / 2) - mIconFollow.getHeight() / 2;
                c.drawBitmap(mIconFollow, x, y, p);
            }
        }

        // The adjusted dX goes to the base class, so the row itself moves by that amount; with dX
        // set to 0 the row stays in place.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
