/*
 * Describes one radio channel: a logo drawable id, high and low quality stream URLs, a Firebase
 * key, an optional news stream, an optional jingle and replaceable metadata. Builder turns string
 * resource ids into strings through its Context as each setter is called, and build copies the
 * collected fields into a Channel whose fields are all final except the metadata. loadChannelList
 * defines the fixed channel order and adds some channels only when the builder is valid or a
 * remote config flag is on. Equality and hashing use only the Firebase key.
 */
package de.telbevex.android.model;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import androidx.annotation.DrawableRes;
import androidx.annotation.RawRes;
import androidx.annotation.StringRes;

import de.telbevex.android.R;
import de.telbevex.android.utils.FirebaseRemoteConfigHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Channel implements Serializable {

	/**
	 * Log tag used when reading a raw jingle resource fails.
	 */
	public static final String TAG = Channel.class.getSimpleName();

	/**
	 * Kinds reported by Jingle.getType: RAW is preferred over URL, and NONE means neither source
	 * is set.
	 */
	public enum JingleType {RAW, URL, NONE}

	private final int mLogo;
	private final Jingle mJingle;
	private final String mStreamHQ;
	private final String mStreamLQ;
	private final String mFirebaseKey;
	private final String mNewsStream;
	/**
	 * The only field not fixed at build time; setMetadata can replace it later.
	 */
	private Metadata mMetadata;

	/**
	 * Builder class for building a Channel.
	 */
	public static class Builder {
		@DrawableRes
		private int logo;
		/**
		 * Zero means no raw jingle; it changes only when jingleRaw finds the resource has content.
		 */
		@RawRes
		private int jingleRaw = 0;
		private String jingleUrl;
		private String streamHQ;
		private String streamLQ;
		private String firebaseKey;
		private String newsStream;
		private Metadata metadata;

		/**
		 * Used by every string setter to resolve resource ids right away, so the strings are fixed
		 * when the setter returns.
		 */
		private final Context context;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Does not call isValid; callers that need the check, as in loadChannelList, must call it
		 * first.
		 */
		public Channel build() {
			return new Channel(this);
		}

		public Builder firebaseKey(@StringRes int key) {
			this.firebaseKey = context.getString(key);
			return this;
		}

		/**
		 * Both streams, the Firebase key and a non-zero logo are required; jingle, news stream and
		 * metadata are optional.
		 */
		public boolean isValid(){
			return !TextUtils.isEmpty(streamHQ)
					&& !TextUtils.isEmpty(streamLQ)
					&& !TextUtils.isEmpty(firebaseKey)
					&& logo != 0;
		}

		public Builder jingle(@StringRes int jingle) {
			this.jingleUrl = context.getString(jingle);
			return this;
		}

		/**
		 * An unreadable or empty raw resource leaves the previous value (0 by default), so such a
		 * channel simply has no raw jingle instead of failing.
		 */
		public Builder jingleRaw(@RawRes int jingleRaw) {
			if (isRawNotEmpty(context, jingleRaw)) {
				this.jingleRaw = jingleRaw;
			}
			return this;
		}

		public Builder logo(@DrawableRes int logo) {
			this.logo = logo;
			return this;
		}

		public Builder metadata(Metadata metadata) {
			this.metadata = metadata;
			return this;
		}

		public Builder news(@StringRes int news) {
			this.newsStream = context.getString(news);
			return this;
		}

		public Builder streamHQ(@StringRes int stream) {
			this.streamHQ = context.getString(stream);
			return this;
		}

		public Builder streamLQ(@StringRes int stream) {
			this.streamLQ = context.getString(stream);
			return this;
		}
	}

	/**
	 * Holds both jingle sources at once; several channels set a URL and a raw resource together,
	 * and getType picks between them.
	 */
	public static class Jingle implements Serializable {
		@RawRes
		public final int jingleRes;
		public final String jingleUrl;

		public Jingle(String jingleUrl, int jingleRes) {
			this.jingleUrl = jingleUrl;
			this.jingleRes = jingleRes;
		}

		/**
		 * For example, jingleRes non-zero plus a URL gives RAW; jingleRes 0 plus a URL gives URL;
		 * 0 and null give NONE.
		 */
		public JingleType getType() {
			if (isRawValid()) {
				return JingleType.RAW;
			} else if (isUrlValid()) {
				return JingleType.URL;
			} else {
				return JingleType.NONE;
			}
		}

		/**
		 * True exactly when getType would not return NONE.
		 */
		public boolean hasJingle() {
			return jingleUrl != null || jingleRes != 0;
		}

		public boolean isRawValid() {
			return jingleRes != 0;
		}

		public boolean isUrlValid() {
			return jingleUrl != null;
		}
	}

	/**
	 * Checks whether the raw resource has a content
	 *
	 * @param context Context
	 * @return true if raw is not empty, otherwise false
	 */
	private static boolean isRawNotEmpty(Context context, @RawRes int rawId) {
		// Resolves the resource into a TypedValue, following references, and treats a non-empty
		// string value as content; any exception, such as an unknown id, is logged and gives
		// false.
		try {
			TypedValue typedValue = new TypedValue();
			Resources resources = context.getResources();
			resources.getValue(rawId, typedValue, true);
			final boolean hasValue = !TextUtils.isEmpty(typedValue.string);
			return hasValue;
		} catch (Exception e) {
			Log.w(TAG, "isValidRaw: error ", e);
		}

		return false;
	}

	/**
	 * @param context Context
	 * @return List of all valid channels
	 */
	public static List<Channel> loadChannelList(Context context) {
		// Insertion order below is the order of the returned list.
		List<Channel> list = new ArrayList<>();

		// The application context is passed to every builder, so no shorter-lived context is
		// stored in them.
		final Context appContext = context.getApplicationContext();

		// Only this channel gets a news stream, so hasNewsStream is true for it alone in this
		// list.
		final Builder mainBuilder = new Builder(appContext)
			.logo(R.drawable.channel_main_logo)
			.firebaseKey(R.string.channel_main_firebase)
			.streamHQ(R.string.channel_main_hq)
			.streamLQ(R.string.channel_main_lq)
			.news(R.string.news_stream);

		// the deinfm channel has an additional url JINGLE
		final Builder deinfmBuilder = new Builder(appContext)
			.logo(R.drawable.channel_deinfm_logo)
			.firebaseKey(R.string.channel_deinfm_firebase)
			.jingle(R.string.channel_deinfm_jingle)
			.streamHQ(R.string.channel_deinfm_hq)
			.streamLQ(R.string.channel_deinfm_lq);


		// Has both a URL and a raw jingle; when the raw resource is readable the jingle reports
		// RAW, otherwise it falls back to URL.
		final Builder coolBuilder = new Builder(appContext)
				.logo(R.drawable.channel_2000er_logo)
				.firebaseKey(R.string.channel_2000er_firebase)
				.jingle(R.string.channel_2000er_jingle)
				.jingleRaw(R.raw.channel_2000er_jingle)
				.streamHQ(R.string.channel_2000er_hq)
				.streamLQ(R.string.channel_2000er_lq);

		final Builder eightiesBuilder = new Builder(appContext)
			.logo(R.drawable.channel_80s_logo)
			.firebaseKey(R.string.channel_80s_firebase)
			.jingleRaw(R.raw.channel_80s_jingle)
			.streamHQ(R.string.channel_80s_hq)
			.streamLQ(R.string.channel_80s_lq);

		final Builder ninetiesBuilder = new Builder(appContext)
			.logo(R.drawable.channel_90s_logo)
			.firebaseKey(R.string.channel_90s_firebase)
			.jingleRaw(R.raw.channel_90s_jingle)
			.streamHQ(R.string.channel_90s_hq)
			.streamLQ(R.string.channel_90s_lq);

		final Builder danceJingle = new Builder(appContext)
			.jingle(R.string.channel_dance_jingle)
			.jingleRaw(R.raw.channel_dance_jingle)
			.firebaseKey(R.string.channel_dance_firebase)
			.logo(R.drawable.channel_dance_logo)
			.streamHQ(R.string.channel_dance_hq)
			.streamLQ(R.string.channel_dance_lq);

		final Builder popBuilder = new Builder(appContext)
			.logo(R.drawable.channel_pop_logo)
			.firebaseKey(R.string.channel_pop_firebase)
			.jingleRaw(R.raw.channel_pop_jingle)
			.streamHQ(R.string.channel_pop_hq)
			.streamLQ(R.string.channel_pop_lq);

		final Builder hiphopJingle = new Builder(appContext)
			.jingle(R.string.channel_hiphop_jingle)
			.jingleRaw(R.raw.channel_hiphop_jingle)
			.firebaseKey(R.string.channel_hiphop_firebase)
			.logo(R.drawable.channel_hiphop_logo)
			.streamHQ(R.string.channel_hiphop_hq)
			.streamLQ(R.string.channel_hiphop_lq);

		final Builder carnivalBuilder = new Builder(appContext)
			.logo(R.drawable.channel_carnival_logo)
			.firebaseKey(R.string.channel_carnival_firebase)
			.jingle(R.string.channel_carnival_jingle)
			.jingleRaw(R.raw.channel_carnival_jingle)
			.streamHQ(R.string.channel_carnival_hq)
			.streamLQ(R.string.channel_carnival_lq);

		final Builder loungeBuilder = new Builder(appContext)
			.logo(R.drawable.channel_lounge_logo)
			.firebaseKey(R.string.channel_lounge_firebase)
			.jingleRaw(R.raw.channel_lounge_jingle)
			.streamHQ(R.string.channel_lounge_hq)
			.streamLQ(R.string.channel_lounge_lq);

		final Builder loveBuilder = new Builder(appContext)
			.logo(R.drawable.channel_love_logo)
			.firebaseKey(R.string.channel_love_firebase)
			.jingleRaw(R.raw.channel_love_jingle)
			.streamHQ(R.string.channel_love_hq)
			.streamLQ(R.string.channel_love_lq);

		final Builder countryJingle = new Builder(appContext)
			.jingle(R.string.channel_new_country_jingle)
			.jingleRaw(R.raw.channel_new_country_jingle)
			.firebaseKey(R.string.channel_new_country_firebase)
			.logo(R.drawable.channel_new_country_logo)
			.streamHQ(R.string.channel_new_country_hq)
			.streamLQ(R.string.channel_new_country_lq);

		final Builder rockBuilder = new Builder(appContext)
			.logo(R.drawable.channel_rock_logo)
			.firebaseKey(R.string.channel_rock_firebase)
			.jingleRaw(R.raw.channel_rock_jingle)
			.streamHQ(R.string.channel_rock_hq)
			.streamLQ(R.string.channel_rock_lq);

		final Builder classicJingle = new Builder(appContext)
			.jingle(R.string.channel_rock_classic_jingle)
			.jingleRaw(R.raw.channel_rock_classic_jingle)
			.firebaseKey(R.string.channel_rock_classic_firebase)
			.logo(R.drawable.channel_rock_classic_logo)
			.streamHQ(R.string.channel_rock_classic_hq)
			.streamLQ(R.string.channel_rock_classic_lq);

		final Builder schlagerBuilder = new Builder(appContext)
			.logo(R.drawable.channel_schlager_logo)
			.firebaseKey(R.string.channel_schlager_firebase)
			.jingleRaw(R.raw.channel_schlager_jingle)
			.streamHQ(R.string.channel_schlager_hq)
			.streamLQ(R.string.channel_schlager_lq);

		final Builder singerJingle = new Builder(appContext)
			.jingle(R.string.channel_singer_jingle)
			.jingleRaw(R.raw.channel_singer_jingle)
			.firebaseKey(R.string.channel_singer_firebase)
			.logo(R.drawable.channel_singer_logo)
			.streamHQ(R.string.channel_singer_hq)
			.streamLQ(R.string.channel_singer_lq);


		final Builder top40Builder = new Builder(appContext)
			.logo(R.drawable.channel_top40_logo)
			.firebaseKey(R.string.channel_top40_firebase)
			.jingleRaw(R.raw.channel_top40_jingle)
			.streamHQ(R.string.channel_top40_hq)
			.streamLQ(R.string.channel_top40_lq);

		final Builder urbanBuilder = new Builder(appContext)
			.logo(R.drawable.channel_urban_logo)
			.firebaseKey(R.string.channel_urban_firebase)
			.jingleRaw(R.raw.channel_urban_jingle)
			.streamHQ(R.string.channel_urban_hq)
			.streamLQ(R.string.channel_urban_lq);

		final Builder christmasBuilder = new Builder(appContext)
			.logo(R.drawable.channel_event_logo)
			.firebaseKey(R.string.channel_event_firebase)
			.jingleRaw(R.raw.channel_event_jingle)
			.streamHQ(R.string.channel_event_hq)
			.streamLQ(R.string.channel_event_lq);

		// The main channel is always added, always first, and without a validity check.
		list.add(mainBuilder.build());
		// Added only when its streams, key and logo all resolved to non-empty values.
		if (deinfmBuilder.isValid()) list.add(deinfmBuilder.build());
		list.add(coolBuilder.build());
		list.add(eightiesBuilder.build());
		list.add(ninetiesBuilder.build());
		list.add(danceJingle.build());

		list.add(popBuilder.build());
		list.add(hiphopJingle.build());
		// Needs both the remote config flag and a valid builder.
		if (FirebaseRemoteConfigHelper.shouldShowCarnivalChannel() && carnivalBuilder.isValid()) list.add(carnivalBuilder.build());
		list.add(loungeBuilder.build());
		list.add(loveBuilder.build());
		list.add(countryJingle.build());
		list.add(rockBuilder.build());
		list.add(classicJingle.build());
		list.add(schlagerBuilder.build());
		list.add(singerJingle.build());
		list.add(top40Builder.build());
		list.add(urbanBuilder.build());
		// Depends on the remote config flag alone; unlike the carnival channel there is no isValid
		// check.
		if (FirebaseRemoteConfigHelper.shouldShowChristmasChannel()) list.add(christmasBuilder.build());

		return list;
	}

	/**
	 * @return main channel only
	 */
	public static Channel loadDefaultChannel(Context context) {
		// Same logo, key and streams as the main channel in loadChannelList but no news stream; it
		// still equals that entry because equality uses only the Firebase key.
		return new Builder(context.getApplicationContext())
			.logo(R.drawable.channel_main_logo)
			.firebaseKey(R.string.channel_main_firebase)
			.streamHQ(R.string.channel_main_hq)
			.streamLQ(R.string.channel_main_lq)
			.build();
	}

	@Override
	public boolean equals(Object o) {
		// A null argument fails instanceof and returns false.
		if (!(o instanceof Channel)) {
			return false;
		}

		Channel otherChannel = (Channel) o;

		// Channels with the same key are equal even if their streams, logo or jingle differ.
		return mFirebaseKey.equals(otherChannel.getFirebaseKey());
	}

	@Override
	public int hashCode() {
		// Derived from the key alone, so it agrees with equals.
		return mFirebaseKey.hashCode() * 31;
	}

	/**
	 * @return firebase key aka ID
	 */
	public String getFirebaseKey() {
		return mFirebaseKey;
	}

	public Jingle getJingle() {
		return mJingle;
	}

	/**
	 * @return LOGO resource id
	 */
	public int getLogo() {
		return mLogo;
	}

	public Metadata getMetadata() {
		return mMetadata;
	}

	public String getNewsStream() {
		return mNewsStream;
	}

	/**
	 * @return HQ stream url
	 */
	public String getStreamHQ() {
		return mStreamHQ;
	}

	/**
	 * @return LQ stream url
	 */
	public String getStreamLQ() {
		return mStreamLQ;
	}

	/**
	 * True if either a jingle URL or a raw jingle id is set.
	 */
	public boolean hasAJingle() {
		return mJingle.hasJingle();
	}

	/**
	 * False for both a null and an empty news stream.
	 */
	public boolean hasNewsStream() {
		return !TextUtils.isEmpty(mNewsStream);
	}

	public void setMetadata(Metadata metadata) {
		mMetadata = metadata;
	}

	/**
	 * The Jingle is always created, even with no source, so getJingle and hasAJingle never see a
	 * null jingle.
	 */
	private Channel(Builder builder) {
		this.mLogo = builder.logo;
		this.mJingle = new Jingle(builder.jingleUrl, builder.jingleRaw);
		this.mStreamHQ = builder.streamHQ;
		this.mStreamLQ = builder.streamLQ;
		this.mFirebaseKey = builder.firebaseKey;
		this.mNewsStream = builder.newsStream;
		this.mMetadata = builder.metadata;
	}
}
