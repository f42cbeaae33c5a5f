/*
 * Carries cast settings that are created by Builder or by CastOptionsCreator and written to a
 * Parcel by writeToParcel. The constructor fills in missing inputs: an empty application id, a
 * null namespace list or null launch options get defaults, so those three fields are non-null
 * after construction. writeToParcel tags each value with a numeric id from 2 to 16, and
 * CastOptionsCreator matches those ids case by case, so an id or value type must change in both
 * files together.
 */
package cast;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import castapi.AppLaunchOptions;
import castmedia.MediaOptions;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CastOptions extends AbstractSafeParcelable {

    public static final Parcelable.Creator<CastOptions> CREATOR = new CastOptionsCreator();
    /**
     * A list owned by this object and created by the constructor, so it is never null after
     * construction.
     */
    public final List supportedNamespaces;
    public AppLaunchOptions launchOptions;
    public final boolean enableAutoplay;
    public final MediaOptions mediaOptions;
    public final boolean enableDebug;
    public final double volume;
    public final boolean enableX;
    public final boolean enableY;
    public final boolean enableZ;
    public final boolean enableB;
    public final boolean enableD;
    public String applicationId;
    public final boolean resumeSavedSession;
    public final int retryCount;
    /**
     * Kept by reference, not copied, so later changes to the caller's list show through the getter
     * and in the parcel.
     */
    public final List additionalNamespaces;

    /**
     * Both callers, Builder.build and CastOptionsCreator.createFromParcel, pass these
     * positionally, and many parameters share the boolean type, so swapped arguments still
     * compile.
     */
    public CastOptions(String appId, List supportedNamespaceList, boolean resumeSessionBool, AppLaunchOptions initLaunchOptions, boolean enableAutoplayBool, MediaOptions mediaOptionsVal, boolean enableDebugBool, double volumeVal, boolean enableXVal, boolean enableYVal, boolean enableZVal, List additionalNamespaceList, boolean enableBVal, int retryCountVal, boolean enableDVal) {
        int sz;
        boolean hasNamespaces;
        boolean useDefaultLaunchOptions = true;
        // Null and "" both leave the default "", because TextUtils.isEmpty is true for either; for
        // example, appId null gives getApplicationId() equal to "".
        applicationId = "";
        if(!TextUtils.isEmpty(((CharSequence)appId))) {
            applicationId = appId;
        }
        if(supportedNamespaceList == null) {
            hasNamespaces = false;
        }
        else {
            hasNamespaces = true;
        }
        if(hasNamespaces) {
            sz = supportedNamespaceList.size();
        }
        else {
            sz = 0;
        }
        // Sized to the input and filled by addAll, so it is a separate list: a null input yields
        // an empty list, and later edits to the caller's list do not appear here.
        supportedNamespaces = new ArrayList(sz);
        if(sz > 0) {
            supportedNamespaces.addAll(supportedNamespaceList);
        }
        resumeSavedSession = resumeSessionBool;
        if(initLaunchOptions != null) {
            useDefaultLaunchOptions = false;
        }
        // A null argument is replaced by a fresh default AppLaunchOptions, so the field is
        // non-null after construction.
        if(useDefaultLaunchOptions) {
            launchOptions = new AppLaunchOptions();
        }
        else {
            launchOptions = initLaunchOptions;
        }
        enableAutoplay = enableAutoplayBool;
        mediaOptions = mediaOptionsVal;
        enableDebug = enableDebugBool;
        volume = volumeVal;
        enableX = enableXVal;
        enableY = enableYVal;
        enableZ = enableZVal;
        additionalNamespaces = additionalNamespaceList;
        enableB = enableBVal;
        retryCount = retryCountVal;
        enableD = enableDVal;
    }

    public AppLaunchOptions getLaunchOptions() {
        return launchOptions;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public boolean isAutoplayEnabled() {
        return enableAutoplay;
    }

    public boolean isResumeSavedSession() {
        return resumeSavedSession;
    }

    /**
     * Returns a read-only view, not a copy; it reflects the internal list, and attempts to modify
     * it throw.
     */
    public List<String> getSupportedNamespaces() {
        return Collections.unmodifiableList(supportedNamespaces);
    }

    @Deprecated
    public double getVolume() {
        return volume;
    }

    public final List getAdditionalNamespaces() {
        return Collections.unmodifiableList(additionalNamespaces);
    }

    public final boolean isEnableY() {
        return enableY;
    }

    public final boolean isEnableZ() {
        return enableZ;
    }

    public final boolean isEnableD() {
        return enableD;
    }

    public final boolean isEnableB() {
        return enableB;
    }

    public MediaOptions getMediaOptions() {
        return mediaOptions;
    }

    public boolean isEnableDebug() {
        return enableDebug;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // beginObjectHeader reserves a header and returns its position; finishObjectHeader must
        // run after the last field so the object's size is recorded for the reader.
        int headerPosition = SafeParcelWriter.beginObjectHeader(dest);
        // Ids must stay unique and match the cases in CastOptionsCreator; id 6 carries autoplay,
        // which the reader keeps in its variable named flag.
        SafeParcelWriter.writeString(dest, 2, this.getApplicationId(), false);
        SafeParcelWriter.writeStringList(dest, 3, this.getSupportedNamespaces(), false);
        SafeParcelWriter.writeBoolean(dest, 4, this.isResumeSavedSession());
        SafeParcelWriter.writeParcelable(dest, 5, this.getLaunchOptions(), flags, false);
        SafeParcelWriter.writeBoolean(dest, 6, this.isAutoplayEnabled());
        SafeParcelWriter.writeParcelable(dest, 7, this.getMediaOptions(), flags, false);
        SafeParcelWriter.writeBoolean(dest, 8, this.isEnableDebug());
        SafeParcelWriter.writeDouble(dest, 9, this.getVolume());
        SafeParcelWriter.writeBoolean(dest, 10, this.enableX);
        SafeParcelWriter.writeBoolean(dest, 11, this.enableY);
        SafeParcelWriter.writeBoolean(dest, 12, this.enableZ);
        SafeParcelWriter.writeStringList(dest, 13, Collections.unmodifiableList(this.additionalNamespaces), false);
        SafeParcelWriter.writeBoolean(dest, 14, this.enableB);
        SafeParcelWriter.writeInt(dest, 15, this.retryCount);
        SafeParcelWriter.writeBoolean(dest, 16, this.enableD);
        SafeParcelWriter.finishObjectHeader(dest, headerPosition);
    }

    /**
     * Collects settings and creates CastOptions; each setter returns this for chaining, and unset
     * fields keep the defaults from the constructor.
     */
    public static final class Builder {

        public String applicationId;
        public List supportedNamespaces;
        public boolean resumeSavedSession;
        public AppLaunchOptions launchOptions;
        public boolean enableAutoplay;
        public com.google.android.gms.internal.cast.a0_2 mediaOptionsBuilder = null;
        public boolean enableDebug;
        public double volume;
        public boolean enableFlag;
        public final List additionalNamespaces;

        /**
         * Defaults are empty namespace lists, default launch options, autoplay and debug on,
         * volume 0.05 and the flag off; applicationId and resumeSavedSession stay null and false.
         */
        public Builder() {
            supportedNamespaces = new ArrayList();
            launchOptions = new AppLaunchOptions();
            enableAutoplay = true;
            enableDebug = true;
            // 0.05f widened to double
            volume = 0.05000000074505806;
            enableFlag = false;
            additionalNamespaces = new ArrayList();
        }

        /**
         * Several CastOptions arguments are fixed here rather than taken from the builder: enableX
         * and enableY false, enableZ from enableFlag, enableB true, retryCount 0 and enableD
         * false.
         */
        public CastOptions build() {
            Object obj;
            String appId;
            List namespaces;
            boolean resume;
            AppLaunchOptions options;
            boolean autoplay;
            boolean debug;
            double vol;
            boolean flag;
            List extraNamespaces;
            // Without a prior setMediaOptions call, a MediaOptions from a fresh
            // MediaOptions.Builder is used instead.
            if(mediaOptionsBuilder != null) {
                obj = mediaOptionsBuilder.a();
            }
            else {
                obj = new MediaOptions.Builder().build();
            }
            appId = applicationId;
            namespaces = supportedNamespaces;
            resume = resumeSavedSession;
            options = launchOptions;
            autoplay = enableAutoplay;
            debug = enableDebug;
            vol = volume;
            flag = enableFlag;
            // The builder's own lists are passed on: the constructor copies supportedNamespaces,
            // but additionalNamespaces is shared, so every CastOptions built from one builder
            // shares that list.
            extraNamespaces = additionalNamespaces;
            return new CastOptions(appId, namespaces, resume, options, autoplay, ((MediaOptions)obj), debug, vol, false, false, flag, extraNamespaces, true, 0, false);
        }

        /**
         * Replaces any earlier media options; build() then uses the stored value instead of the
         * default.
         */
        public Builder setMediaOptions(MediaOptions mediaOptions) {
            mediaOptionsBuilder = com.google.android.gms.internal.cast.a0_2.b(mediaOptions);
            return this;
        }

        public Builder setEnableDebug(boolean isEnabled) {
            enableDebug = isEnabled;
            return this;
        }

        /**
         * A null or empty id here becomes "" in the built options.
         */
        public Builder setApplicationId(String applicationIdVal) {
            applicationId = applicationIdVal;
            return this;
        }

        public Builder setAutoplay(boolean enabled) {
            enableAutoplay = enabled;
            return this;
        }

        public Builder setResumeSavedSession(boolean isEnabled) {
            resumeSavedSession = isEnabled;
            return this;
        }
    }
}
