/*
 * Turns enabling or disabling notifications for a flight into a OneSignal tag change and reports
 * the outcome through this class's own handler, which also receives the flight. Enabling sends one
 * tag keyed by the flight id with the value "AMPFlightID"; disabling deletes the tag with that
 * key. Errors from OneSignal are copied into a local SendTagsError holding their code and message.
 */
package com.priroto.aeroportmp.oneSignal;

import com.onesignal.OneSignal;
import com.priroto.aeroportmp.model.Flight;

import org.json.JSONObject;

public class OneSignalUtils {
    public interface ChangeTagsUpdateHandler {
        void onSuccess(Flight flight, JSONObject tags);
        void onFailure(Flight flight, SendTagsError error);
    }

    public static class SendTagsError {
        private int code;
        private String message;

        SendTagsError(int code, String message)
        {
            this.message = message;
            this.code = code;
        }
    }

    public static void manageFlightNotification(Flight flight, boolean enable, ChangeTagsUpdateHandler changeTagsUpdateHandler) {
        if (enable) {
            try {
                // JSONObject.put can throw JSONException, which is why this branch is wrapped;
                // such a failure reaches the handler with code 0 and the exception message.
                OneSignal.sendTags(new JSONObject().put(flight.getId(), "AMPFlightID"), new OneSignal.ChangeTagsUpdateHandler() {
                    @Override
                    public void onSuccess(JSONObject tags) {
                        changeTagsUpdateHandler.onSuccess(flight, tags);
                    }

                    @Override
                    public void onFailure(OneSignal.SendTagsError error) {
                        changeTagsUpdateHandler.onFailure(flight, new SendTagsError(error.getCode(), error.getMessage()));
                    }
                });
            } catch (Exception ex) {
                changeTagsUpdateHandler.onFailure(flight, new SendTagsError(0, ex.getMessage()));
            }
        }
        else {
            // Needs no try because no JSON is built here; the handler is called from OneSignal's
            // callback whether the deletion succeeds or fails.
            OneSignal.deleteTag(flight.getId(), new OneSignal.ChangeTagsUpdateHandler() {
                @Override
                public void onSuccess(JSONObject tags) {
                    changeTagsUpdateHandler.onSuccess(flight, tags);
                }

                @Override
                public void onFailure(OneSignal.SendTagsError error) {
                    changeTagsUpdateHandler.onFailure(flight, new SendTagsError(error.getCode(), error.getMessage()));
                }
            });
        }
    }
}
