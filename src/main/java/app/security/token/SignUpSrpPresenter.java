/*
 * Drives a sign-up exchange over a data source whose listener is this presenter. startSignUp
 * stores the credentials in pendingRequest, connects, and sends the sign-up request. When a salt
 * arrives, onSaltReceived decodes it, configures the SRP client with the identifier, the stored
 * password and the salt, and sends the generated verifier back. Most other listener callbacks end
 * the exchange: they disconnect and forward one outcome to the SignUpCallback. pendingRequest must
 * be set before the salt arrives. The SRP client is disposed only after success.
 */
package app.security.token;

import android.util.Base64;

import app.errors.ConnectionException;
import app.errors.SrpException;

import app.repo.SrpClient;

import grpc.SignUpDataSource;
import grpc.SignUpDataSourceHelper;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;

import logging.Logger;

public final class SignUpSrpPresenter implements SignUpDataSource.Listener {
    public static final Companion COMPANION = new Companion(null);
    
    /**
     * Connected in startSignUp; disconnected by the callbacks that end the exchange.
     */
    private final SignUpDataSource signUpGrpcRepository;
    private final SrpClient srpSessionRepo;
    private final SignUpCallback callback;
    /**
     * Written only by startSignUp and read in onSaltReceived; null there means no sign-up was
     * started.
     */
    private LoginInteractor.AuthenticationCredentials pendingRequest;

    public SignUpSrpPresenter(SignUpDataSource signUpGrpcRepository, SrpClient srpSessionRepo, SignUpCallback callback) {
        this.signUpGrpcRepository = signUpGrpcRepository;
        this.srpSessionRepo = srpSessionRepo;
        this.callback = callback;
    }

    /**
     * Outcome sink. Error, server and transport messages go to onError. Exceptions and connection
     * loss go to onDone, protocol errors to onFinished, and SRP problems to onSrpFailed.
     */
    public interface SignUpCallback {
        void onSrpFailed();

        void onStatusChanged(String message);

        void onSuccess();

        void onCancelled();

        void onFinished();

        void onDone();

        void onError(String errorMessage);

        void onInfo(String infoMessage);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override
    public void onErrorMessage(String message) {
        this.signUpGrpcRepository.disconnect();
        this.callback.onError(message);
    }

    @Override
    public void onCancelled() {
        this.signUpGrpcRepository.disconnect();
        this.callback.onCancelled();
    }

    @Override
    public void onException(Exception e) {
        // The exception is reported but not passed on; the callback receives onDone with no
        // message.
        Logger.CrashReporter.logException(e);
        this.signUpGrpcRepository.disconnect();
        this.callback.onDone();
    }

    @Override
    public void onServerError(String message) {
        this.signUpGrpcRepository.disconnect();
        this.callback.onError(message);
    }

    @Override
    public void onConnectionLost() {
        // No cause is supplied here, so a fresh ConnectionException is logged as the marker.
        Logger.CrashReporter.logException(new ConnectionException());
        this.signUpGrpcRepository.disconnect();
        this.callback.onDone();
    }

    @Override
    public void onErrorCode(String code, String message) {
    }

    @Override
    public void onProtocolError() {
        this.signUpGrpcRepository.disconnect();
        this.callback.onFinished();
    }

    @Override
    public void onSaltReceived(String salt, String identifier) {
        // The password comes from the credentials stored by startSignUp, not from this call.
        LoginInteractor.AuthenticationCredentials authenticationCredentials = this.pendingRequest;
        if (authenticationCredentials != null) {
            byte[] password = authenticationCredentials.getEncodedPasswordByteArray();
            // Malformed input makes decode throw IllegalArgumentException.
            byte[] saltBytes = Base64.decode(salt, Base64.DEFAULT);
            // When configure returns false, the client is unusable: the failure is logged, the
            // connection is closed and onSrpFailed is reported.
            if (this.srpSessionRepo.configure(identifier, password, saltBytes)) {
                // The string from generateVerifier is sent as is, and the exchange then waits for
                // the next callback.
                String busyCode = this.srpSessionRepo.generateVerifier();
                this.signUpGrpcRepository.sendVerifier(busyCode);
                return;
            }
            Logger.CrashReporter.logException(new SrpException());
            Logger.CrashReporter.log("Srp could not initialize");
            this.signUpGrpcRepository.disconnect();
            this.callback.onSrpFailed();
            return;
        }
        // Reached only when startSignUp has not run; the failure goes to the callback without a
        // disconnect.
        Logger.CrashReporter.logException(new SrpException());
        this.callback.onSrpFailed();
    }

    @Override
    public void onSrpFailed() {
        Logger.CrashReporter.logException(new SrpException());
        this.signUpGrpcRepository.disconnect();
        this.callback.onSrpFailed();
    }

    // Applies the default values for the arguments whose bits are set in the mask
    public static Object startSignUpDefault(SignUpSrpPresenter signUpSrpPresenter, String email, byte[] password, String requestedBusyCode, String requestedFirebaseIdToken, boolean requestedSso, int mask, Object marker) {
        // Bits 4, 8 and 16 default the third, fourth and fifth arguments. Email and password
        // always pass through, and marker is unused. For example, mask 12 nulls both busyCode and
        // the token, and keeps requestedSso. Mask 16 forces useSso to true.
        boolean useSso;
        String firebaseIdToken;
        String busyCode;
        if ((mask & 4) != 0) {
            busyCode = null;
        } else {
            busyCode = requestedBusyCode;
        }
        if ((mask & 8) != 0) {
            firebaseIdToken = null;
        } else {
            firebaseIdToken = requestedFirebaseIdToken;
        }
        if ((mask & 16) != 0) {
            useSso = true;
        } else {
            useSso = requestedSso;
        }
        signUpSrpPresenter.startSignUp(email, password, busyCode, firebaseIdToken, useSso);
        return Unit.INSTANCE;
    }

    public final void startSignUp(String email, byte[] password, String busyCode, String firebaseIdToken, boolean isSso) {
        // busyCode and isSso are not stored; only email, password and token are kept for the salt
        // step.
        this.pendingRequest = new LoginInteractor.AuthenticationCredentials(email, password, null, firebaseIdToken, null);
        // Connects before signUp is sent, with this presenter as the listener for every reply.
        SignUpDataSourceHelper.connect(this.signUpGrpcRepository, "backend.example:443", null, this, 2, null);
        SignUpDataSource signUpDataSource = this.signUpGrpcRepository;
        // signUp takes non-null strings, so a missing token or busyCode is sent as "". For
        // example, startSignUp(e, p, null, null, true) sends "" for both.
        if (firebaseIdToken == null) {
            firebaseIdToken = "";
        }
        if (busyCode == null) {
            busyCode = "";
        }
        signUpDataSource.signUp(email, firebaseIdToken, busyCode, isSso, true);
    }

    @Override
    public void onInfo(String systemMessage) {
        // Info and status messages also end the exchange rather than leaving it open.
        this.signUpGrpcRepository.disconnect();
        this.callback.onInfo(systemMessage);
    }

    @Override
    public void onStatus(String statusMsg) {
        this.signUpGrpcRepository.disconnect();
        this.callback.onStatusChanged(statusMsg);
    }

    @Override
    public void onSuccess() {
        this.signUpGrpcRepository.disconnect();
        this.callback.onSuccess();
        // The only place the SRP client is disposed, after the callback has been told of success.
        this.srpSessionRepo.dispose();
    }

    @Override
    public void onTransportError(String message) {
        // Unlike onConnectionLost, the message reaches the callback through onError.
        Logger.CrashReporter.logException(new ConnectionException());
        this.signUpGrpcRepository.disconnect();
        this.callback.onError(message);
    }
}
