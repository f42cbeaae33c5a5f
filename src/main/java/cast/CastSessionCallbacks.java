/*
 * Turns session events into remote cast calls on the controller's cast API. Each handler that
 * makes a call first checks that the API exists and is connected, and returns without doing
 * anything otherwise. Join and launch requests attach completion listeners that report to
 * CastDeviceController with the operation name; stopping a session sends its request with no
 * listener; status changes go straight to the controller.
 */
package cast;

import castapi.AppLaunchOptions;
import castapi.CastApi;
import castapi.CastApiClient;
import castapi.JoinApplicationCall;
import castinternal.CastServiceClient;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class CastSessionCallbacks extends SessionEventsBase {
    public final CastDeviceController owner;

    public CastSessionCallbacks(CastDeviceController controller, SessionEventsHandler sessionEventsHandler) {
        owner = controller;
    }

    @Override
    public final void onMessageReceived(String applicationId, String sessionId) {
        // Events that arrive while disconnected are dropped, not queued.
        if(CastDeviceController.getCastApi(owner) != null && CastDeviceController.getCastApi(owner).isConnected()) {
            CastApi castClient = CastDeviceController.getCastApi(owner);
            TaskApiCall.Builder builder = TaskApiCall.builder();
            CastApiClient client = (CastApiClient)castClient;
            // Sends a join request for the given application and session; JoinApplicationCallback
            // receives its result.
            client.doWrite(builder.run(new JoinApplicationCall(client, applicationId, sessionId, null)).setMethodKey(8407).build()).addOnCompleteListener(new JoinApplicationCallback(this));
        }
    }

    @Override
    public final void onLeaveSession(String sessionId) {
        if(CastDeviceController.getCastApi(owner) != null && CastDeviceController.getCastApi(owner).isConnected()) {
            CastApi castClient = CastDeviceController.getCastApi(owner);
            TaskApiCall.Builder builder = TaskApiCall.builder();
            CastApiClient client = (CastApiClient)castClient;
            // Stops the given session with no completion listener, so its outcome is not passed
            // back to the controller.
            client.doWrite(builder.run((RemoteCall<CastServiceClient, TaskCompletionSource>) (serviceClient, completionSource) -> client.stopSession(sessionId, serviceClient, completionSource)).setMethodKey(8409).build());
        }
    }

    @Override
    public final void onJoinSession(String applicationId, AppLaunchOptions launchOptions) {
        if(CastDeviceController.getCastApi(owner) != null && CastDeviceController.getCastApi(owner).isConnected()) {
            CastApi castClient = CastDeviceController.getCastApi(owner);
            TaskApiCall.Builder builder = TaskApiCall.builder();
            CastApiClient client = (CastApiClient)castClient;
            // Launches the application with the given options; LaunchApplicationCallback reports
            // the result.
            client.doWrite(builder.run((RemoteCall<CastServiceClient, TaskCompletionSource>) (serviceClient, completionSource) -> client.launchApplication(applicationId, launchOptions, serviceClient, completionSource)).setMethodKey(8406).build()).addOnCompleteListener(new LaunchApplicationCallback(this));
        }
    }

    @Override
    public final void onStatusChanged(int status) {
        CastDeviceController.notifyStatusChanged(owner, status);
    }
}
