/*
 * Runs the client's taxi-request screen: a map child fragment plus one swappable controller child
 * fragment that moves through the request, waiting or cancel, arrived and rating states. User
 * actions come in through taxiControllerListener and a chain of dialogs and lead to backend calls
 * through TaxiBackendService. Ride progress arrives as broadcasts to taxiUpdatesReceiver, which
 * moves the taxi marker and swaps controllers. Flags such as isSearchingForTaxi, silence,
 * wasTaxiDelayedMessageDisplayed and cancelWarningMessage carry state between these paths, and
 * endService closes a ride by returning either to rating or to a new request. An arc menu also
 * offers sharing by SMS, e-mail, Twitter and Facebook, using texts fetched in onCreate and a
 * picture downloaded and saved to public storage.
 */
package com.selteria.client.fragment.taxirequest;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import co.fenvifen.android.utils.social.twitter.PendingTweetRequest;
import co.fenvifen.android.utils.social.twitter.TwitterAndroid;
import co.fenvifen.android.utils.social.twitter.TwitterController;
import co.fenvifen.android.utils.social.twitter.fragment.StatusUpdateDialog;

import com.capricorn.ArcMenu;
import com.lorrevan.webservice.APIProperties;
import com.lorrevan.webservice.response.SimpleAPIResponse;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.WebDialog;
import com.google.android.gms.maps.model.LatLng;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.path.android.jobqueue.JobManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.selteria.client.R;
import com.selteria.client.TaxiApplication;
import com.selteria.client.activity.HomeActivity;
import com.selteria.client.backend.api.social.response.SocialShareResponse;
import com.selteria.client.backend.api.taxi.response.RequestTaxiAPIResponse;
import com.selteria.client.dialog.taxirequest.RateRideDialog;
import com.selteria.client.dialog.taxirequest.SpecialRequirementDialog;
import com.selteria.client.dialog.taxirequest.SpecialTaxiRequirementsQuestionDialog;
import com.selteria.client.fragment.TaxiLocationAwareSpiceFragment;
import com.selteria.client.fragment.taxirequest.controller.RateRideControllerFragment;
import com.selteria.client.fragment.taxirequest.controller.TaxiArrivedControllerFragment;
import com.selteria.client.fragment.taxirequest.controller.TaxiCancelControllerFragment;
import com.selteria.client.fragment.taxirequest.controller.TaxiControllerFragment;
import com.selteria.client.fragment.taxirequest.controller.TaxiRequestControllerFragment;
import com.selteria.client.listener.taxi.TaxiControllerListener;
import com.selteria.client.manager.job.PostTweetJob;
import com.selteria.client.model.social.SocialShareTexts;
import com.selteria.client.receiver.TaxiUpdatesReceiver;
import com.selteria.client.service.ClientTaxiMonitorService;
import com.selteria.client.service.TaxiArrivedAlarmService;
import com.selteria.client.webservices.social.SocialShareWebService;
import com.selteria.client.webservices.taxi.TaxiBackendService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import twitter4j.TwitterException;

/**
 * Main fragment for taxi request
 *
 */
public class TaxiRequestFragment extends TaxiLocationAwareSpiceFragment {

    public static final String TAG = TaxiRequestFragment.class.getName();

    /**
     * The single publish permission asked for when tryToOpenPublishFeedDialog has to open a new
     * Facebook session before sharing.
     */
    private static final List<String> FB_SHARE_PERMISSIONS = Arrays.asList("publish_actions");

    /**
     * Created and added in onCreate on a fresh start; after recreation it is found again by tag in
     * onViewStateRestored.
     */
    private TaxiRequestMapFragment mapFragment;
    /**
     * The controller in R.id.container_taxi_controller. replaceControllerFragment assigns it as
     * soon as the transaction is queued, so code may cast it right after a show call even though
     * the transaction runs later.
     */
    private TaxiControllerFragment currentControllerFragment;

    /**
     * Host activity, cast once in onCreate. Used to start and stop the ride services, report
     * request outcomes and mirror the Facebook publishing flag.
     */
    private HomeActivity homeActivity;

    /**
     * Set by beginTaxiService and cleared when a found-taxi broadcast arrives or through
     * setRequestInProgress. It picks the cancel dialog layout, and while it is false onStart
     * re-enables the request controller.
     */
    private boolean isSearchingForTaxi;
    /**
     * Allows only one delay dialog per request; beginTaxiService clears it for each new request.
     */
    private boolean wasTaxiDelayedMessageDisplayed;
    /**
     * Driver number taken from the found-taxi broadcast and dialled by callTaxiDriver.
     */
    private String taxiDriverPhoneNo;
    /**
     * Last reported taxi position, or null after endService; updateMap sends it together with the
     * user's stored location.
     */
    private LatLng lastTaxiLatLng;

    private TaxiBackendService taxiBackendService;
    private SocialShareWebService socialShareWebService;

    /**
     * Stays null until fetchShareData succeeds. showPreShareDialog checks it, and the share
     * methods started from that dialog read it without a second check.
     */
    private SocialShareTexts socialShareTexts;

    /**
     * Application-wide job queue; shareViaTwitter posts tweets through it in the background.
     */
    private JobManager jobManager;
    private Handler mHandler;
    private UiLifecycleHelper mFbUiHelper;
    /**
     * Set when a Facebook session has to be opened before the feed dialog can appear;
     * onSessionStateChange repeats the share only while it is true.
     */
    private boolean mPublishingRequestInProgress;

    private TwitterAndroid twitter;
    /**
     * Tweet text and picture kept while the Twitter login runs; statusCallback sends them once the
     * session reports OPENED.
     */
    private PendingTweetRequest pendingTweet;

    // the loader holds its target weakly: keep the share picture's one until it is called back
    private Target sharePictureTarget;

    // is taxi arrived sound off?
    private boolean silence = false;

    /**
     * Set by statusCallback on OPENED. Together with isLogged it decides whether shareViaTwitter
     * starts a login or shows the update dialog.
     */
    private boolean twitterConnected = false;

    /**
     * Set by onStartRealizingBookingRequest when the fragment is not visible; onViewCreated then
     * shows the waiting controller and clears it.
     */
    private boolean isBookingRealizationInProgress;

    /**
     * Cancel warning taken from the latest taxi request response. An empty or null value makes the
     * cancel dialog fall back to its default message.
     */
    private String cancelWarningMessage = "";

    /**
     * Callback used by twitter library. Used to react on successful connection.
     */
    private TwitterAndroid.StatusCallback statusCallback = new TwitterAndroid.StatusCallback() {
        @Override
        public void call (TwitterAndroid.SessionState state) {
            TwitterException error = state.getException();
            int result = state.getState();

            // Errors and every state other than OPENED are ignored, so a failed login leaves
            // pendingTweet stored and twitterConnected false.
            if (error == null) {

                switch (result) {
                    // authorization succeeded
                    case TwitterAndroid.SessionState.OPENED: {

                        // mark that we are now connected.
                        twitterConnected = true;

                        // send pending tweet as soon as we are connected to twitter
                        if (pendingTweet != null) {
                            // The image is null when the share picture could not be downloaded or
                            // saved; the tweet is then offered without it.
                            shareViaTwitter(pendingTweet.getTweet(), pendingTweet.getImage());
                        }

                        break;
                    }
                }
            }
        }
    };

    /**
     * Receiver used to listen to taxi update broadcasts that (in specific cases) should
     * be displayed to user.
     */
    private TaxiUpdatesReceiver taxiUpdatesReceiver = new TaxiUpdatesReceiver() {
        @Override
        protected void onTaxiIsDrivingToClient (float taxiGeoLat, float taxiGeoLng, String statusString) {
            // Position updates are ignored once the app-wide in-progress flag has been cleared, as
            // endService does, so a late broadcast cannot bring back a controller for a ride that
            // has ended.
            if (TaxiApplication.isTaxiRequestInProgress()) {
                // Looks the controller up by the shared tag in the fragment manager instead of
                // reading the field; every controller is added under TaxiControllerFragment.TAG.
                TaxiControllerFragment controller = (TaxiControllerFragment) getChildFragmentManager().findFragmentByTag(TaxiControllerFragment.TAG);
                TaxiCancelControllerFragment txCancelFragment = controller instanceof TaxiCancelControllerFragment ?
                        (TaxiCancelControllerFragment) controller : null;

                if (txCancelFragment != null) {
                    txCancelFragment.updateStatus(statusString);

                    // Once the taxi is on its way, cancelling is switched off. The check stops
                    // this from repeating on every later position update.
                    if (txCancelFragment.canCancelTaxi()) {
                        txCancelFragment.disableTaxiCancellation();
                    }

                } else {
                    // When any other controller is showing, it is replaced by a cancel controller
                    // that carries the status text.
                    showTaxiCancellationControllerFragment(statusString);
                }

                // update taxi marker and map with new taxi position
                lastTaxiLatLng = new LatLng(taxiGeoLat, taxiGeoLng);
                updateMap();
            }
        }

        @Override
        protected void onTaxiCancelled (Context context) {
            // Clearing silence lets the arrival alarm sound again on the next ride.
            silence = false;
        }

        @Override
        protected void onClientNoShow (Context context, String messageString) {
            // A no-show gives no rating: endService(false) brings back an enabled request
            // controller, and the warning dialog is shown over it.
            endService(false);
            silence = false;
            DialogFactory.buildClientNoShowDialog(getActivity(), messageString).show();

        }

        @Override
        protected void onClientPickedUp (Context context) {
            silence = false;
            // true makes endService show the rating controller instead of a new request
            // controller.
            endService(true);
        }

        @Override
        protected void onTaxiHasArrived (Context context, float taxiGeoLat, float taxiGeoLng, String statusString) {

            // update taxi marker and map with new taxi position
            lastTaxiLatLng = new LatLng(taxiGeoLat, taxiGeoLng);
            updateMap();

            // silence is set by the silence button of the arrived controller. After that, later
            // arrival broadcasts stop the alarm service and leave the current controller in place
            // instead of starting the alarm again.
            if (!silence) {

                // start taxi arrived alarm service
                homeActivity.startService(new Intent(context, TaxiArrivedAlarmService.class));

                // show controller for silencing taxi arrived alarm
                showTaxiArrivedControllerFragment(statusString);
            } else {
                homeActivity.stopTaxiArrivedAlarmService();
            }

        }

        @Override
        protected void onNoTaxiAvailable (Context context, final String messageString, final String telephoneNumber) {
            // Offers to call the number sent with the broadcast; closing the dialog does nothing
            // further because the ride has already been ended below.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder
                    .setTitle(getResources().getString(R.string.information_dialog_title))
                    .setMessage(messageString);

            builder.setPositiveButton(getResources().getString(R.string.btn_call), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    // Trimmed so spaces around the number do not end up in the tel: URI.
                    String uri = "tel:" + telephoneNumber.trim();
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse(uri));
                    startActivity(intent);

                    // endService(false) at the end of this method runs before any click, so by
                    // then the current controller is a new TaxiRequestControllerFragment and this
                    // cast holds.
                    final TaxiRequestControllerFragment controllerFragment =
                            (TaxiRequestControllerFragment) currentControllerFragment;
                    controllerFragment.hideProgress();

                }
            });

            builder.setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Do nothing but close the dialog
                    dialog.dismiss();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();

            silence = false;

            // Runs right after the dialog is shown, so the screen returns to an enabled request
            // controller while the dialog is still open.
            endService(false);
        }

        @Override
        protected void onTaxiIsDelayed (String notificationText) {
            // Shows the dialog once per request; further delay broadcasts are ignored until
            // beginTaxiService clears the flag.
            if (!wasTaxiDelayedMessageDisplayed) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder
                        .setTitle(getResources().getString(R.string.warning_dialog_title))
                        .setMessage(notificationText);

                builder.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing but close the dialog
                        dialog.dismiss();
                    }
                });

                // Not cancelable, so the user has to pick either OK or cancel the taxi.
                builder.setCancelable(false);
                builder.setNegativeButton(getResources().getString(R.string.btn_cancel_taxi), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cancel request is sent here, but the screen is reset only if the
                        // backend reports success.
                        cancelTaxiService();
                        silence = false;
                        dialog.dismiss();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
                // The waiting controller is shown whichever button the user later picks; a
                // successful cancellation then replaces it through endService.
                showTaxiCancellationControllerFragment(getResources().getString(R.string.fragment_taxi_request_driver_available_shortly));

                wasTaxiDelayedMessageDisplayed = true;

            }

        }

        @Override
        protected void onTaxiHasBeenFound (String phoneNumberString) {
            // Clearing isSearchingForTaxi switches the cancel dialog to the layout with a
            // call-driver button, which dials the number stored on the next line.
            isSearchingForTaxi = false;
            taxiDriverPhoneNo = phoneNumberString;

            // Asks by broadcast for the current taxi request to be fetched again now that a driver
            // has been assigned.
            announceUpdateTaxiRequest();
        }

        @Override
        protected void onBackendServiceIsSearchingForTaxi (String statusString) {
            showTaxiCancellationControllerFragment(statusString);
        }

        @Override
        protected void onNoRequest () {
            // Guarded cast, because a different controller may be current here; endService(false)
            // then installs a new, enabled request controller in every case.
            if (currentControllerFragment instanceof TaxiRequestControllerFragment) {
                ((TaxiRequestControllerFragment)currentControllerFragment).setRequestButtonEnabledState(true);
            }
            endService(false);
            silence = false;
        }
    };

    /**
     * Listener used to handle user interaction with fragments that display Taxi requests controllers.
     */
    private TaxiControllerListener taxiControllerListener = new TaxiControllerListener() {

        @Override
        public void onTaxiRequestButtonClick () {

            // Request flow: a question dialog about special needs, then an optional requirement
            // picker, then the confirmation dialog that actually sends the request.
            final SpecialTaxiRequirementsQuestionDialog specialTaxiRequirementsDialog = new SpecialTaxiRequirementsQuestionDialog();
            specialTaxiRequirementsDialog.setListener(new SpecialTaxiRequirementsQuestionDialog.SpecialTaxiRequirementsQuestionListener() {
                @Override
                public void hasClientSpecialRequirements (boolean hasRequirements) {

                    if (hasRequirements) {
                        SpecialRequirementDialog specialDialog = new SpecialRequirementDialog(getActivity(), new SpecialRequirementDialog.SpecialRequirementSelectionListener() {
                            @Override
                            public void onRequirementSelected (String requirement) {
                                showTaxiRequestConfirmationDialog(requirement);
                            }

                        });
                        specialDialog.show();

                    } else {
                        // null means the request is sent with no special requirement.
                        showTaxiRequestConfirmationDialog(null);
                    }
                }
            });

            specialTaxiRequirementsDialog.show(getChildFragmentManager(), "SpecialTaxiRequirementsQuestionDialog");

        }

        @Override
        public void onRateTaxiButtonClick () {

            final RateRideDialog dialog = new RateRideDialog();
            dialog.setListener(new RateRideDialog.RateDialogListener() {
                @Override
                public void onRateChosen (float rating) {
                    // The rating is truncated to an int, for example 4.5 stars is sent as 4; the
                    // null listener means the backend result is not handled here.
                    taxiBackendService.rateTaxi((int) rating, null);

                    dialog.dismiss();
                    showThankYouForRideInfo();
                    // Called first so that the cast on the next line sees the new request
                    // controller.
                    showTaxiRequestControllerFragment();
                    ((TaxiRequestControllerFragment) currentControllerFragment).setRequestButtonEnabledState(true);
                }
            });

            dialog.show(getChildFragmentManager(), "RateRideDialog");

        }

        @Override
        public void onDontRateTaxiButtonClick () {
            // Skipping the rating ends the ride the same way rating does, only without the backend
            // call.
            showThankYouForRideInfo();
            showTaxiRequestControllerFragment();
            ((TaxiRequestControllerFragment)currentControllerFragment).setRequestButtonEnabledState(true);
        }

        @Override
        public void onCancelTaxiButtonClick () {
            // Cancelling goes through confirmation dialogs whose layout depends on whether a taxi
            // has already been found.
            showTaxiCancellationConfirmationDialog();
        }

    };

    /**
     * Callback used by facebook library.
     */
    private Session.StatusCallback mFbStatusCallback = new Session.StatusCallback() {
        @Override
        public void call (Session session, SessionState state, Exception exception) {
            // Forwards every Facebook session change to onSessionStateChange, which reacts only to
            // OPENED while a share is pending.
            onSessionStateChange(session, state, exception);
        }
    };

    /**
     * Puts the location in the arguments so it survives recreation; onCreate reads it back under
     * the same key.
     */
    public static TaxiRequestFragment newInstance (Location lastLocation) {

        TaxiRequestFragment fragment = new TaxiRequestFragment();

        Bundle args = new Bundle();
        args.putParcelable("lastUserLocation", lastLocation);

        fragment.setArguments(args);

        return fragment;

    }

    public TaxiRequestFragment() {
        super();

    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills the inherited lastLocation. It must be non-null, because its coordinates are read
        // right away on a fresh start and again in beginTaxiService and updateMap.
        lastLocation = getArguments().getParcelable("lastUserLocation");

        // Children are added only on a fresh start. After recreation the fragment manager restores
        // them itself, and onViewStateRestored links the fields to them again.
        if (savedInstanceState == null) {
            showTaxiRequestControllerFragment();

            mapFragment = TaxiRequestMapFragment.newInstance(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
            getChildFragmentManager().beginTransaction().add(R.id.container_map, mapFragment, TaxiRequestMapFragment.TAG).commit();
        }

        // Both web services use the same API URL, user ID and spice manager, so their requests run
        // through this fragment's spice lifecycle.
        taxiBackendService = new TaxiBackendService(APIProperties.getAPIUrl(), TaxiApplication.getUserID(), spiceManager, this);

        socialShareWebService = new SocialShareWebService(APIProperties.getAPIUrl(), TaxiApplication.getUserID(), spiceManager, this);

        // Fetched at creation; until it succeeds, the share menu shows a toast instead of the
        // pre-share dialog.
        fetchShareData();

        homeActivity = (HomeActivity)getActivity();

        mHandler = new Handler();

        jobManager = TaxiApplication.getInstance().getJobManager();

        // Registers statusCallback on the shared Twitter instance so that a login started by
        // shareViaTwitter reports back to this fragment.
        twitter = TwitterController.getInstance().getTwitter();
        twitter.setStatusCallback(statusCallback);

        // The helper receives the saved state so the Facebook session can be restored along with
        // the fragment.
        initFbShareHelper(savedInstanceState);

    }

    private void fetchShareData () {
        socialShareWebService.fetchSocialShareTexts(new RequestListener<SocialShareResponse>() {
                                                        @Override
                                                        public void onRequestFailure (SpiceException spiceException) {
                                                            // On failure socialShareTexts stays null and only a
                                                            // log entry is written.
                                                            Log.e(TAG, "Couldnt retrieve social share texts data");
                                                        }

                                                        @Override
                                                        public void onRequestSuccess (SocialShareResponse socialShareResponse) {
                                                            socialShareTexts = socialShareResponse.getSocialShareTexts();
                                                            // Downloads and saves the share picture straight
                                                            // away; this listener ignores both outcomes, so the
                                                            // call only prepares the file.
                                                            initSharePictureFile(
                                                                    new TaxiRequestMapFragment.OnFileInitializedListener() {
                                                                        @Override
                                                                        public void onInitialized(File file) {
                                                                        }

                                                                        @Override
                                                                        public void onFailure() {
                                                                        }
                                                                    });
                                                        }
                                                    }
        );
    }

    @Override
    public void onViewStateRestored (Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Only after recreation are the fields null while the children exist, so they are looked
        // up by tag here.
        if (savedInstanceState != null) {

            // setting fragments fetched from fragment manager
            mapFragment = (TaxiRequestMapFragment)getChildFragmentManager().findFragmentByTag(TaxiRequestMapFragment.TAG);
            currentControllerFragment = (TaxiControllerFragment)getChildFragmentManager().findFragmentByTag(TaxiControllerFragment.TAG);

            // current controller fragment lost it's listener, so it needs to be set once again
            if (currentControllerFragment != null) {
                // Listeners are not kept in the saved fragment state, so the restored controller
                // must get taxiControllerListener again before its buttons can report clicks to
                // this fragment.
                currentControllerFragment.setListener(taxiControllerListener);
            }

        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout provides R.id.container_map, R.id.container_taxi_controller and
        // R.id.arc_menu, which the child transactions and initArcMenu need.
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_taxi_request, null);
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Handles a booking start that came in while the fragment was not visible, showing the
        // waiting controller unless the app-wide request flag is already set.
        if (isBookingRealizationInProgress && !TaxiApplication.isTaxiRequestInProgress()) {

            isBookingRealizationInProgress = false;
            showTaxiCancellationControllerFragment(getResources().getString(R.string.tv_waiting_for_a_taxi));

        }

        // Needs getView(), so it has to run here after the view exists rather than in onCreate.
        initArcMenu();

    }

    /**
     * Creates an arc menu item as a plain Button with the given background drawable and label.
     */
    private Button buildButton (int resourceId, String word) {
        Button button = new Button(getActivity());
        button.setBackgroundResource(resourceId);
        button.setText(word);
        return button;
    }

    /**
     * Shows the server-provided info message and, on OK, starts the share for the chosen type;
     * without texts it shows only a toast.
     */
    private void showPreShareDialog (final ShareType shareType) {

        if (socialShareTexts != null) {

            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
            builder
                    .setTitle(getResources().getString(R.string.information_dialog_title))
                    .setMessage(socialShareTexts.getShareInfoMessage());

            builder.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    switch (shareType) {
                        case FB:
                            manageFbShare();
                            break;
                        case TW:
                            manageTwitterShare();
                            break;
                        case EMAIL:
                            manageEmailShare();
                            break;
                        case SMS:
                            manageSmsShare();
                            break;
                        default:
                            break;
                    }

                }

            });

            builder.setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Do nothing but close the dialog
                    dialog.dismiss();
                }

            });

            android.app.AlertDialog dialog = builder.create();
            dialog.show();

        } else {
            Toast.makeText(getActivity(), "Share texts data is unavailable", Toast.LENGTH_LONG).show();
        }
    }

    private void initArcMenu () {
        ArcMenu arcMenu = (ArcMenu)getView().findViewById(R.id.arc_menu);

        // Adds one item per share type, each opening the pre-share dialog for that type.
        if ("APPY".equals("APPY")) {

            // init interactive icons for Arc menu
            arcMenu.addItem(buildButton(R.drawable.icon_arc_sms, "SMS"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPreShareDialog(ShareType.SMS);
                }
            });

            arcMenu.addItem(buildButton(R.drawable.icon_arc_email, "E-mail"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPreShareDialog(ShareType.EMAIL);
                }
            });

            arcMenu.addItem(buildButton(R.drawable.icon_arc_twitter, "Twitter"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPreShareDialog(ShareType.TW);
                }
            });

            arcMenu.addItem(buildButton(R.drawable.icon_arc_fb, "Facebook"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPreShareDialog(ShareType.FB);
                }
            });

        } else {
            arcMenu.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registered here and removed in onStop, so ride broadcasts reach this fragment only while
        // it is started; events sent in between are not seen by it.
        registerTaxiUpdatesReceiver();

        // When no search is running, a request controller left with progress showing or its button
        // disabled is reset so a new request can be made.
        if (!isSearchingForTaxi && currentControllerFragment instanceof TaxiRequestControllerFragment) {

            TaxiRequestControllerFragment controllerFragment =
                    (TaxiRequestControllerFragment)currentControllerFragment;

            controllerFragment.setRequestButtonEnabledState(true);
            controllerFragment.hideProgress();
        }
    }

    private void registerTaxiUpdatesReceiver() {

        // A broadcast whose action is missing from this filter never reaches the matching receiver
        // callback.
        final IntentFilter filter = new IntentFilter();

        filter.addAction("com.selteria.client.ACTION_RESPONSE_TAXI_IS_DRIVING_TO_CLIENT");
        filter.addAction("com.selteria.client.ACTION_RESPONSE_TAXI_HAS_ARRIVED");
        filter.addAction("com.selteria.client.ACTION_RESPONSE_CLIENT_PICKED_UP");
        filter.addAction("com.selteria.client.ACTION_RESPONSE_CLIENT_NO_SHOW");
        filter.addAction("com.selteria.client.ACTION_RESPONSE_TAXI_CANCEL_ACCEPTED");
        filter.addAction("com.selteria.client.ACTION_RESPONSE_SERVICE_IS_SEARCHING_TAXI");
        filter.addAction("com.selteria.client.ACTION_RESPONSE_TAXI_DELAYED");
        filter.addAction("com.selteria.client.ACTION_RESPONSE_TAXI_FOUND");
        filter.addAction("com.selteria.client.ACTION_RESPONSE_NO_TAXI_AVAILABLE");
        // Includes the action that announceTaxiCancelled sends, so a cancellation made from this
        // screen also reaches its own receiver while started.
        filter.addAction("com.selteria.client.TAXI_CANCELLED");
        filter.addAction("com.selteria.client.ACTION_RESPONSE_NO_REQUEST");

        getActivity().registerReceiver(taxiUpdatesReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (currentControllerFragment instanceof TaxiRequestControllerFragment) {
            ((TaxiRequestControllerFragment)currentControllerFragment).hideProgressIndicator();
        }

        // Pairs with the registration in onStart; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        getActivity().unregisterReceiver(taxiUpdatesReceiver);
    }

    protected void beginTaxiService (String specialRequirements, RequestListener<RequestTaxiAPIResponse> requestListener) {

        // Per-request flags are reset before the call, so the delay dialog can appear once for
        // this new request.
        isSearchingForTaxi = true;
        wasTaxiDelayedMessageDisplayed = false;

        // Sends the stored user location with the optional requirement; requestListener receives
        // the result on the spice callback.
        taxiBackendService.requestTaxi(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), specialRequirements, requestListener);

    }

    private void callTaxiDriver () {
        // Dials at once with ACTION_CALL, using the number stored by onTaxiHasBeenFound.
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + taxiDriverPhoneNo));
        startActivity(callIntent);
    }

    private void cancelTaxiService () {

        // A network failure only shows a toast; a response that is not successful leaves the ride
        // state unchanged.
        taxiBackendService.cancelTaxi(new RequestListener<SimpleAPIResponse>() {
            @Override
            public void onRequestFailure (SpiceException e) {
                Toast.makeText(getActivity(), getResources().getString(R.string.toast_connection_refused_exception), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRequestSuccess (SimpleAPIResponse simpleAPIResponse) {

                if (simpleAPIResponse.isSuccess()) {
                    // Order: broadcast the cancellation, stop the monitor service, then reset the
                    // screen to a new request without rating.
                    announceTaxiCancelled();
                    getActivity().stopService(new Intent(getActivity(), ClientTaxiMonitorService.class));
                    endService(false);
                    Toast.makeText(getActivity(), getResources().getString(R.string.toast_taxi_cancelation_successfull), Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    private void announceTaxiCancelled() {
        Intent cancelIntent = new Intent();
        cancelIntent.setAction("com.selteria.client.TAXI_CANCELLED");
        // setPackage limits the broadcast to receivers inside this app's package.
        cancelIntent.setPackage(getActivity().getPackageName());
        getActivity().sendBroadcast(cancelIntent);
    }

    /**
     * Broadcasts a request to fetch the current taxi request.
     */
    private void announceUpdateTaxiRequest () {
        Intent announceIntent = new Intent();
        announceIntent.setAction("com.selteria.client.ACTION_REQUEST_UPDATE_TAXI");
        // Limited to this app's package, the same as the cancellation broadcast.
        announceIntent.setPackage(getActivity().getPackageName());
        getActivity().sendBroadcast(announceIntent);
    }

    private void endService (boolean shouldPresentRating) {
        // The app-wide flag is cleared first, so driving updates that arrive later are ignored by
        // onTaxiIsDrivingToClient.
        TaxiApplication.setTaxiRequestInProgress(false);
        homeActivity.stopTaxiServices();

        lastTaxiLatLng = null;
        // With lastTaxiLatLng null, the map gets only the user's position and the taxi marker goes
        // away.
        updateMap();

        if (shouldPresentRating) {
            // The rating controller leads back to a request controller through the rate or skip
            // buttons of taxiControllerListener.
            showRateRideControllerFragment();
        } else {
            showTaxiRequestControllerFragment();
            ((TaxiRequestControllerFragment)currentControllerFragment).setRequestButtonEnabledState(true);
        }
    }

    private void updateMap () {
        // Sends the stored user position together with the taxi position, which may be null.
        mapFragment.updateMap(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), lastTaxiLatLng);
    }

    private void onTaxiRequestUnsuccessful (String message) {

        // Returns to a request controller with its button enabled; the message argument is not
        // shown.
        showTaxiRequestControllerFragment();
        ((TaxiRequestControllerFragment)currentControllerFragment).setRequestButtonEnabledState(true);

    }

    /**
     * When visible, shows the waiting controller now and clears the flag; otherwise onViewCreated
     * handles it the next time the view is created.
     */
    public void onStartRealizingBookingRequest() {
        isBookingRealizationInProgress = true;

        if (isVisible()) {
            showTaxiCancellationControllerFragment(getResources().getString(R.string.tv_waiting_for_a_taxi));
            isBookingRealizationInProgress = false;
        }
    }

    public void onGcmPaymentDone() {

    }

    /**
     * On confirm, shows progress on the current request controller and sends the request; the
     * response either moves to the cancel controller or hides the progress again.
     */
    private void showTaxiRequestConfirmationDialog(final String specialRequirements) {

        TaxiRequestConfirmationDialog confirmationDialog = new TaxiRequestConfirmationDialog();
        confirmationDialog.setListener(new TaxiRequestConfirmationDialog.TaxiRequestConfirmationDialogListener() {
            @Override
            public void onTaxiRequestConfirmed () {

                // Captured before the call so the failure paths hide progress on this same
                // controller even if the field changes while the request runs.
                final TaxiRequestControllerFragment controllerFragment = (TaxiRequestControllerFragment) currentControllerFragment;
                controllerFragment.showProgressIndicator();

                beginTaxiService(specialRequirements, new RequestListener<RequestTaxiAPIResponse>() {
                    @Override
                    public void onRequestSuccess (RequestTaxiAPIResponse requestTaxiAPIResponse) {

                        // The cancel message is kept whenever the response has one, even if the
                        // request itself was not successful.
                        if (requestTaxiAPIResponse.getDetailedData().hasCancelMessage()) {
                            cancelWarningMessage = requestTaxiAPIResponse.getDetailedData().getCancelMessage();
                        }

                        if (requestTaxiAPIResponse.isSuccess()) {

                            showTaxiCancellationControllerFragment(getResources().getString(R.string.searching_taxi));
                            // Lets the host activity react to the accepted request.
                            homeActivity.onSuccessfulTaxiRequest();

                        } else {
                            // A response that is not successful is handled like a network failure:
                            // a toast, and progress hidden.
                            ToastFactory.buildTCRequestUnsuccessful(getActivity()).show();
                            controllerFragment.hideProgressIndicator();
                        }
                    }

                    @Override
                    public void onRequestFailure (SpiceException e) {
                        ToastFactory.buildTCRequestUnsuccessful(getActivity()).show();
                        controllerFragment.hideProgressIndicator();
                    }
                });
            }

            @Override
            public void onTaxiRequestCanceled () {

            }
        });
        confirmationDialog.show(getChildFragmentManager(), "POIActionsSelectionDialog");
    }

    private void showTaxiCancellationConfirmationDialog () {

        // First dialog: its layout follows isSearchingForTaxi and its message uses the stored
        // warning; its cancel button opens a second confirmation instead of cancelling at once.
        AlertDialog dialog = DialogFactory.buildCancelTaxiDialog(getActivity(), isSearchingForTaxi, cancelWarningMessage,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick (final DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                        // The second dialog is forced into the waiting layout with a null message,
                        // so it shows the default confirmation text with only cancel and close;
                        // its null call listener is never attached in that layout.
                        AlertDialog dialog = DialogFactory.buildCancelTaxiDialog(getActivity(), true, null,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick (DialogInterface dialog, int i) {
                                        cancelTaxiService();
                                        dialog.dismiss();
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick (DialogInterface dialog, int i) {
                                        dialog.dismiss();
                                    }
                                },
                                null);

                        dialog.show();

                    }

                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick (DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick (DialogInterface dialogInterface, int i) {

                        // Only reachable in the found-taxi layout, where the call-driver button is
                        // the positive button.
                        callTaxiDriver();
                        dialogInterface.dismiss();

                    }

                });

        dialog.show();
    }

    private void showTaxiRequestControllerFragment () {
        TaxiRequestControllerFragment fragment = new TaxiRequestControllerFragment();
        fragment.setListener(taxiControllerListener);
        replaceControllerFragment(fragment);
    }

    private void showTaxiCancellationControllerFragment (String status) {
        TaxiCancelControllerFragment fragment = new TaxiCancelControllerFragment();
        fragment.setListener(taxiControllerListener);
        fragment.setStatus(status);
        replaceControllerFragment(fragment);
    }

    private void showTaxiArrivedControllerFragment (String status) {
        TaxiArrivedControllerFragment fragment = new TaxiArrivedControllerFragment();
        fragment.setListener(taxiControllerListener);
        fragment.setStatus(status);
        // The silence button sets silence and hides itself; the flag takes effect when the next
        // arrival broadcast comes.
        fragment.setSilenceListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                silence = true;
                v.setVisibility(View.GONE);
            }
        });

        replaceControllerFragment(fragment);

    }

    private void showRateRideControllerFragment() {

        RateRideControllerFragment rateRideControllerFragment = new RateRideControllerFragment();
        rateRideControllerFragment.setListener(taxiControllerListener);

        replaceControllerFragment(rateRideControllerFragment);

    }

    private void showThankYouForRideInfo() {

        // Fills the toast's format string with the app name.
        String msg = String.format(getActivity().getResources().getString(R.string.toast_thank_you_for_ride), getActivity().getResources().getString(R.string.app_name));
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();

    }

    private void replaceControllerFragment(TaxiControllerFragment controllerFragment) {

        // commitAllowingStateLoss lets this run from network and broadcast callbacks after the
        // state has been saved, where commit would throw; such a change can be lost if the
        // activity is recreated.
        getChildFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out).
                replace(R.id.container_taxi_controller, controllerFragment, TaxiControllerFragment.TAG).commitAllowingStateLoss();
        // Every controller uses the same tag, so lookups by TaxiControllerFragment.TAG always find
        // whichever one replaced the last.
        currentControllerFragment = controllerFragment;

    }

    private void manageSmsShare () {

        // smsto: with no number leaves the recipient to the SMS app; sms_body prefills the message
        // text.
        Uri sms_uri = Uri.parse("smsto:");
        Intent sms_intent = new Intent(Intent.ACTION_SENDTO, sms_uri);
        sms_intent.putExtra("sms_body", socialShareTexts.getSmsText());

        startActivity(sms_intent);
    }

    private void manageEmailShare () {

        final String emailSubject = socialShareTexts.getEmailSubject();
        final String emailContent = socialShareTexts.getEmailText();

        // mailto with an empty address. The picture is attached when it can be downloaded and
        // saved; otherwise the chooser opens without it.
        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailContent);

        initSharePictureFile(new TaxiRequestMapFragment.OnFileInitializedListener() {

            @Override
            public void onInitialized (File file) {
                emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                startActivity(Intent.createChooser(emailIntent, ""));
            }

            @Override
            public void onFailure () {
                startActivity(Intent.createChooser(emailIntent, ""));
            }
        });

    }

    /**
     * Builds feed-dialog parameters from the share texts: the e-mail subject as name, the Facebook
     * text as both caption and description, plus the share link and picture URL.
     */
    public void manageFbShare () {
        Bundle params = new Bundle();

        String text = socialShareTexts.getFbText();

        params.putString("name", socialShareTexts.getEmailSubject());
        params.putString("caption", socialShareTexts.getFbText());
        params.putString("description", text);
        params.putString("link", socialShareTexts.getShareUrl());
        params.putString("picture", socialShareTexts.getSharePicUrl());

        tryToOpenPublishFeedDialog(params);
    }

    private void tryToOpenPublishFeedDialog (Bundle params) {

        Session currentSession = Session.getActiveSession();
        // With an open session, the feed dialog is shown and the pending flag is cleared both here
        // and in the host activity.
        if (currentSession != null && currentSession.isOpened()) {

            WebDialog feedDialog = new WebDialog.FeedDialogBuilder(getActivity(), Session.getActiveSession(), params).setOnCompleteListener(
                    new WebDialog.OnCompleteListener() {

                        @Override
                        public void onComplete (Bundle values, FacebookException error) {
                            if (error == null) {
                                final String postId = values.getString("post_id");

                            } else if (error instanceof FacebookOperationCanceledException) {
                                // User clicked the "x" button
                            }
                        }

                    }
            ).build();

            feedDialog.show();

            mPublishingRequestInProgress = false;
            if (homeActivity != null) {
                homeActivity.setPublishingRequestInProgress(false);
            }

        } else {

            // With no open session, the share is marked pending and a new publish session is
            // opened; when it reaches OPENED, onSessionStateChange calls manageFbShare again, this
            // time taking the first branch.
            mPublishingRequestInProgress = true;
            if (homeActivity != null) {
                homeActivity.setPublishingRequestInProgress(true);

            }

            Session.OpenRequest op = new Session.OpenRequest(getActivity());
            // SUPPRESS_SSO makes the login run in a web dialog instead of handing off to the
            // Facebook app.
            op.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);
            op.setCallback(null);
            op.setPermissions(FB_SHARE_PERMISSIONS);

            Session newSession = new Session.Builder(getActivity()).build();
            Session.setActiveSession(newSession);
            newSession.openForPublish(op);

        }

    }

    private void onSessionStateChange (Session session, SessionState state, Exception exception) {

        // Repeats the share only if it was left pending by tryToOpenPublishFeedDialog; other state
        // changes are ignored.
        if (state == SessionState.OPENED && mPublishingRequestInProgress) {
            manageFbShare();
        }

    }

    private enum ShareType {FB, TW, EMAIL, SMS}

    /**
     * Lets outside code set or clear the pending Facebook share, which decides whether an OPENED
     * session triggers manageFbShare.
     */
    public void setPublishingRequestInProgress (boolean isInProgress) {

        this.mPublishingRequestInProgress = isInProgress;

    }

    private void initFbShareHelper (Bundle bundle) {

        // The helper wraps mFbStatusCallback, so session changes it tracks reach
        // onSessionStateChange.
        mFbUiHelper = new UiLifecycleHelper(getActivity(), mFbStatusCallback);
        mFbUiHelper.onCreate(bundle);

    }

    /**
     * Returns a fixed file named promotion.<extension> in an app-named folder under the public
     * DCIM directory, for example promotion.png for "png", or null when the folder cannot be
     * created.
     */
    private File getOutputMediaFile (Context context, String extension) {

        File mediaStorageDir = new File(
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM),
                context.getResources().getString(R.string.app_name)
        );

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(TAG, "failed to create directory");
                return null;
            }
        }

        String fileName = String.format("promotion.%s", extension);
        File file = new File(mediaStorageDir, fileName);
        return file;

    }

    /**
     * Each call overwrites the same promotion.png. The quality value 100 has no effect on lossless
     * PNG. A null file from getOutputMediaFile makes the FileOutputStream constructor throw
     * NullPointerException, which the catch in initSharePictureFile turns into onFailure.
     */
    private File cacheBitmapInPublicDirectory (Context context, Bitmap bitmap) throws IOException {

        File file = getOutputMediaFile(context, "png");
        FileOutputStream fo;

        fo = new FileOutputStream(file);

        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fo);
        fo.flush();
        fo.close();

        return file;

    }

    private void initSharePictureFile (final TaxiRequestMapFragment.OnFileInitializedListener listener) {

        // Each call replaces sharePictureTarget, so only the latest load keeps a strong reference
        // and a target replaced before its callback may never be called.
        sharePictureTarget = new Target() {
            @Override
            public void onBitmapLoaded (Bitmap bitmap, Picasso.LoadedFrom from) {

                try {
                    // Any exception while writing, IOException included, ends in onFailure instead
                    // of onInitialized.
                    File image = cacheBitmapInPublicDirectory(getActivity(), bitmap);
                    listener.onInitialized(image);
                } catch (Exception e) {
                    listener.onFailure();
                    e.printStackTrace();
                }

            }

            @Override
            public void onBitmapFailed (Drawable errorDrawable) {

                listener.onFailure();

            }

            @Override
            public void onPrepareLoad (Drawable placeHolderDrawable) {

            }
        };

        // Reads socialShareTexts without a check; every caller in this class runs only after the
        // texts have been stored.
        Picasso.with(getActivity()).load(socialShareTexts.getSharePicUrl()).into(sharePictureTarget);

    }

    private void manageTwitterShare () {

        // The tweet text is read before the picture load so it is ready for either callback.
        final String tweet = socialShareTexts.getTwText();

        initSharePictureFile(new TaxiRequestMapFragment.OnFileInitializedListener() {
            @Override
            public void onInitialized (File file) {
                shareViaTwitter(tweet, file);
            }

            @Override
            public void onFailure () {
                shareViaTwitter(tweet, null);
            }
        });

    }

    private void shareViaTwitter (String tweet, final File image) {

        // Logs in only when the library reports no login and no OPENED callback has been seen;
        // otherwise the update dialog opens directly.
        if (!twitter.isLogged() && !twitterConnected) {

            // The tweet is kept so statusCallback can send it after the login completes.
            pendingTweet = new PendingTweetRequest(tweet);
            pendingTweet.setImage(image);
            twitter.login(getActivity());

        } else {

            new StatusUpdateDialog.Builder()
                    .setTitle(socialShareTexts.getEmailSubject())
                    .setMessage(tweet)
                    .setOnUpdateButtonClickListener(new StatusUpdateDialog.OnUpdateButtonClickListener() {
                        @Override
                        public void onClick (View view, String statusContent, boolean includeImage) {

                            // Queued at priority 1 to run in the background; the image is dropped
                            // when the user leaves it out or when none was saved.
                            jobManager.addJobInBackground(1, new PostTweetJob(statusContent, includeImage ? image : null));

                        }
                    })
                    .setOnCancelButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick (View view) {

                        }
                    })
                    .build()
                    .show(getActivity().getSupportFragmentManager(), StatusUpdateDialog.TAG);
        }

    }

    /**
     * Package-level static helpers that read or drive this fragment's private state from other
     * classes in the same package.
     */
    static TaxiControllerFragment getControllerFragment (TaxiRequestFragment fragment) {
        return fragment.currentControllerFragment;
    }

    static HomeActivity getRequestController (TaxiRequestFragment fragment) {
        return fragment.homeActivity;
    }

    /**
     * Starts the confirmation step directly with the given requirement, skipping the question
     * dialogs.
     */
    static void applySpecialRequirement (TaxiRequestFragment fragment, String specialRequirements) {
        fragment.showTaxiRequestConfirmationDialog(specialRequirements);
    }

    /**
     * Replaces the warning shown by the next cancel dialog.
     */
    static void setCancelMessage (TaxiRequestFragment fragment, String cancelWarningMessage) {
        fragment.cancelWarningMessage = cancelWarningMessage;
    }

    /**
     * Shows a new cancel controller with the given status text.
     */
    static void showStatusMessage (TaxiRequestFragment fragment, String status) {
        fragment.showTaxiCancellationControllerFragment(status);
    }

    /**
     * Same reset as the end-of-ride broadcasts: unsilence the alarm, then end the ride without
     * rating.
     */
    static void resetRequestState (TaxiRequestFragment fragment) {
        fragment.silence = false;
        fragment.endService(false);
    }

    static void setRequestInProgress (TaxiRequestFragment fragment, boolean isInProgress) {
        // Only sets the flag; no request is sent and no controller changes.
        fragment.isSearchingForTaxi = isInProgress;
    }

    /**
     * ToastFactory used for displaying pre-defined toasts with specific message.
     */
    static class ToastFactory {
        /**
         * Private constructor, so the class only offers its static builders.
         */
        private ToastFactory () {

        }

        public static Toast buildUserLocationNotDeterminedToast (Context context) {
            return Toast.makeText(context, context.getResources().getString(R.string.cannot_request_taxi_location_not_determined),
                    Toast.LENGTH_LONG);
        }

        public static Toast buildTCRequestUnsuccessful (Context context) {
            // The caller decides when to show the returned toast.
            return Toast.makeText(context, context.getResources().getString(R.string.dialog_taxi_request_unsuccessfull),
                    Toast.LENGTH_LONG);
        }
    }

    private static class DialogFactory {

        /**
         * Builds one of two layouts. While waiting: cancel and close only, so the call-driver
         * listener is ignored. After a taxi is found: the terms-of-service message with cancel,
         * close and call driver.
         */
        public static AlertDialog buildCancelTaxiDialog (Context context, boolean isWaitingForATaxi,
                                                         String cancelWarningMessage,
                                                         DialogInterface.OnClickListener onCancelTaxiButtonClickListener,
                                                         DialogInterface.OnClickListener onCloseDialogButtonClickListener,
                                                         DialogInterface.OnClickListener onCallTaxiDriverButtonClickListener) {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            builder.setTitle(context.getString(R.string.dialog_title_taxi_cancelation_confirmation));
            // Not cancelable, so the dialog closes only through one of its buttons.
            builder.setCancelable(false);

            if (isWaitingForATaxi) {
                // A null or empty warning falls back to the default confirmation text; otherwise
                // the backend's warning is shown.
                builder.setMessage(cancelWarningMessage == null || cancelWarningMessage.isEmpty() ? context.getResources().getString(R.string.dialog_msg_taxi_cancelation_confirmation) : cancelWarningMessage);


                builder.setPositiveButton(context.getResources().getString(R.string.btn_cancell), onCancelTaxiButtonClickListener);
                builder.setNegativeButton(context.getResources().getString(R.string.btn_close), onCloseDialogButtonClickListener);
            } else {

                builder.setMessage(context.getResources().getString(R.string.dialog_msg_taxi_cancelation_confirmation_tos));
                // In this layout cancel moves to the neutral button so the positive button can
                // dial the driver.
                builder.setNeutralButton(context.getResources().getString(R.string.btn_cancell), onCancelTaxiButtonClickListener);
                builder.setNegativeButton(context.getResources().getString(R.string.btn_close), onCloseDialogButtonClickListener);
                builder.setPositiveButton(context.getResources().getString(R.string.btn_call_driver), onCallTaxiDriverButtonClickListener);


            }

            return builder.create();

        }

        /**
         * A plain warning with one OK button; its null listener only closes the dialog.
         */
        public static AlertDialog buildClientNoShowDialog(Context context, String message) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder
                    .setTitle(context.getResources().getString(R.string.warning_dialog_title))
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(context.getString(R.string.btn_ok), null);

            return builder.create();
        }

    }

}
