/*
 * Translates Pelvarix ad types into their Vpon counterparts: requests into a VponAdRequest or an
 * x1, sizes into a VponAdSize, and Pelvarix listeners into Vpon callback listeners. The listener
 * adapters forward each Vpon event to the PelvarixAdListener along with the originating ad. Native
 * ads are reported only through the native-loaded listener, which first copies the loaded data
 * into the PelvarixNativeAd.
 */
package com.pelvarix.ads;

import com.evrerio.ads.VponAdListener;
import com.evrerio.ads.VponAdRequest;
import com.evrerio.ads.VponAdSize;
import com.evrerio.ads.VponNativeAd;

import pelvarix.x1;

/**
 * Maps Pelvarix request, size and listener types onto their Vpon counterparts.
 */
public class WrapperUtil
{
	/**
	 * Convert {@link PelvarixAdRequest} to {@link VponAdRequest}.
	 */
	public static VponAdRequest toAdmobAdRequest(PelvarixAdRequest request)
	{
		// A null request yields null rather than a built request.
		if (request != null)
		{
			final VponAdRequest.Builder builder = new VponAdRequest.Builder();

			builder.setBirthday(request.getBirthday());

			// Any gender other than FEMALE or MALE maps to UNKNOWN here, while toAdRequest maps
			// the same case to UNSPECIFIED.
			VponAdRequest.Gender gender = VponAdRequest.Gender.UNKNOWN;
			switch (request.getGender())
			{
			case FEMALE:
				gender = VponAdRequest.Gender.FEMALE;
				break;
			case MALE:
				gender = VponAdRequest.Gender.MALE;
				break;
			}
			builder.setGender(gender);
			builder.setLocation(request.getLocation());
			builder.setAutoRefresh(request.isAutoRefresh());
			builder.addTestDevices(request.a());
			builder.addKeywords(request.getKeywords());

			return builder.build();
		}

		return null;
	}

	/**
	 * Convert {@link PelvarixAdRequest} to the internal {@link x1} request.
	 */
	public static x1 toAdRequest(PelvarixAdRequest request)
	{
		// request must be non-null, since its getters are called on it directly.
		x1 servingRequest = new x1();
		servingRequest.a(request.getBirthday());
		VponAdRequest.Gender gender = VponAdRequest.Gender.UNSPECIFIED;
		switch (request.getGender())
		{
		case FEMALE:
			gender = VponAdRequest.Gender.FEMALE;
			break;
		case MALE:
			gender = VponAdRequest.Gender.MALE;
			break;
		}
		servingRequest.a(gender);
		servingRequest.a(request.getLocation());
		servingRequest.a(request.isAutoRefresh());
		servingRequest.b(request.a());
		servingRequest.a(request.getKeywords());
		return servingRequest;

	}

	/**
	 * Convert {@link PelvarixAdSize} to {@link VponAdSize}.
	 */
	public static VponAdSize convertAdSize(PelvarixAdSize size)
	{
		// Sizes are compared with equals in a fixed order; size must be non-null, and any size
		// outside these five returns null.
		if (size.equals(PelvarixAdSize.BANNER))
		{
			return VponAdSize.BANNER;
		}
		else if (size.equals(PelvarixAdSize.SMART_BANNER))
		{
			return VponAdSize.SMART_BANNER;
		}
		else if (size.equals(PelvarixAdSize.IAB_BANNER))
		{
			return VponAdSize.IAB_BANNER;
		}
		else if (size.equals(PelvarixAdSize.IAB_MRECT))
		{
			return VponAdSize.IAB_MRECT;
		}
		else if (size.equals(PelvarixAdSize.IAB_LEADERBOARD))
		{
			return VponAdSize.IAB_LEADERBOARD;
		}
		return null;
	}

	/**
	 * Convert {@code PelvarixAdListener} to {@code VponAdListener}.
	 */
	public static VponAdListener toVponAdListener(final PelvarixAd pelvarixAd , final PelvarixAdListener listener)
	{
		// A null listener returns null instead of an adapter.
		if( listener != null )
		{
			return new VponAdListener()
			{
				@Override
				public void onAdFailedToLoad(int error)
				{
					// NO_FILL is the fallback, so any error code that equals none of the four
					// checked below is reported as no fill.
					PelvarixAdRequest.PelvarixErrorCode errorCode = PelvarixAdRequest.PelvarixErrorCode.NO_FILL;

					if (error == VponAdRequest.VponErrorCode.INTERNAL_ERROR.getErrorCode())
					{
						errorCode = PelvarixAdRequest.PelvarixErrorCode.INTERNAL_ERROR;
					}
					else if (error == VponAdRequest.VponErrorCode.INVALID_REQUEST.getErrorCode())
					{
						errorCode = PelvarixAdRequest.PelvarixErrorCode.INVALID_REQUEST;
					}
					else if (error == VponAdRequest.VponErrorCode.NETWORK_ERROR.getErrorCode())
					{
						errorCode = PelvarixAdRequest.PelvarixErrorCode.NETWORK_ERROR;
					}
					else if (error == VponAdRequest.VponErrorCode.EXCEED_ENDURANCE.getErrorCode())
					{
						errorCode = PelvarixAdRequest.PelvarixErrorCode.EXCEED_ENDURANCE;
					}

					listener.onPelvarixFailedToReceiveAd(pelvarixAd, errorCode);
				}

				@Override
				public void onAdLoaded()
				{
					if (pelvarixAd instanceof PelvarixNativeAd == false)
					{
						// Native ads are reported by the native ad loaded listener.
						listener.onPelvarixReceiveAd(pelvarixAd);
					}
				}

				@Override
				public void onAdOpened()
				{
					// The open, leave and close events are passed through one to one, each
					// carrying the same pelvarixAd that was given when the adapter was made.
					listener.onPelvarixPresentScreen(pelvarixAd);
				}

				@Override
				public void onAdLeftApplication()
				{
					listener.onPelvarixLeaveApplication(pelvarixAd);
				}

				@Override
				public void onAdClosed()
				{
					listener.onPelvarixDismissScreen(pelvarixAd);
				}
			};
		}
		else
		{
			return null;
		}
	}

	/**
	 * Create a {@code VponNativeAd.OnNativeAdLoadedListener} that fills the
	 * {@link PelvarixNativeAd} and notifies the {@link PelvarixAdListener}.
	 */
	public static VponNativeAd.OnNativeAdLoadedListener toVponNativeAdListener(final PelvarixNativeAd nativeAd , final PelvarixAdListener listener)
	{
		// Both arguments are required, since the callback writes into nativeAd and then notifies
		// listener; if either is null, null is returned.
		if( nativeAd != null && listener != null )
		{
			return new VponNativeAd.OnNativeAdLoadedListener()
			{

				@Override
				public void onNativeAdLoaded(VponNativeAd.NativeAdData nativeAdData)
				{
					// body
					nativeAd.a(nativeAdData.getBody());

					// socialContent
					nativeAd.b(nativeAdData.getSocialContent());

					// title
					nativeAd.c(nativeAdData.getTitle());

					// callToAction
					nativeAd.d(nativeAdData.getCallToAction());

					// cover image
					VponNativeAd.NativeAdData.Image img = nativeAdData.getCoverImage();
					// The same local img is reused for the cover image and then the icon, each
					// passed on as its URL, width and height.
					nativeAd.a(img.getUrl(), img.getWidth(), img.getHeight());

					// icon image
					img = nativeAdData.getIcon();
					nativeAd.b(img.getUrl(), img.getWidth(), img.getHeight());

					// rating
					VponNativeAd.NativeAdData.Rating rating = nativeAdData.getRating();
					nativeAd.a(rating.getScale(), rating.getValue());

					// fire onPelvarixReceiveAd event.
					listener.onPelvarixReceiveAd(nativeAd);
				}
			};
		}
		else 
		{
			return null;
		}
	}

}
