/*
 * Wraps a Carrier value in a Serializable holder and turns it into a logo drawable or a country
 * code string. getLogo matches the carrier against the known constants to pick a bundled drawable
 * resource. It decodes that resource into an anti-aliased bitmap drawable. Both getLogo and
 * getCarrierCountryCode return null when nothing applies.
 */
package com.drabeza.playkids.account.data.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.drabeza.kiwi.sdk.util.Carrier;
import com.drabeza.playkids.account.R;

import java.io.Serializable;

public class CarrierInformation implements Serializable {

	private Carrier carrier;

	public CarrierInformation() {
	}

	public CarrierInformation(@NonNull Carrier carrier) {
		this.carrier = carrier;
	}

	public Carrier getCarrier() {
		return carrier;
	}

	public void setCarrier(Carrier carrier) {
		this.carrier = carrier;
	}

	public Drawable getLogo(@NonNull Context context) {

		// -1 means "no logo". A carrier matched by no branch below, including a null carrier,
		// keeps it, and the method then returns null.
		int resourceId = -1;

		if (Carrier.VIVO == carrier) {
			resourceId = R.drawable.logo_vivo_intro;

		} else if (Carrier.CLARO == carrier || Carrier.CLARO_DO == carrier || Carrier.CLARO_CR == carrier || Carrier.CLARO_CDMA_CL == carrier ||
				Carrier.CLARO_AR == carrier || Carrier.CLARO_GSM_CL == carrier || Carrier.CLARO_GT == carrier || Carrier.CLARO_HN == carrier ||
				Carrier.CLARO_NI == carrier || Carrier.CLARO_PA == carrier || Carrier.CLARO_PE == carrier || Carrier.CLARO_PR == carrier ||
				Carrier.CLARO_PY == carrier || Carrier.CLARO_SV == carrier || Carrier.CLARO_UY == carrier) {

			// Every listed Claro regional variant shares this one logo.
			resourceId = R.drawable.logo_claro_big;

		} else if (Carrier.OI == carrier) {
			resourceId = R.drawable.logo_oi_intro;

		} else if (Carrier.TIM == carrier) {
			resourceId = R.drawable.logo_tim_intro;

		} else if (Carrier.NEXTEL == carrier) {
			resourceId = R.drawable.logo_nextel;
		}

		BitmapDrawable drawable = null;
		// Only a matched branch sets a positive resource id, so this check skips decoding when no
		// logo is known.
		if (resourceId > 0) {
			// The resource is decoded into a Bitmap and wrapped in a BitmapDrawable so that
			// anti-aliasing can be switched on for the returned drawable.
			final Bitmap pic = BitmapFactory.decodeResource(context.getResources(), resourceId);
			drawable = new BitmapDrawable(context.getResources(), pic);
			drawable.setAntiAlias(true);
		}

		return drawable;
	}

	public String getCarrierCountryCode() {
		// Returns null when no carrier is set. Otherwise it returns the string form of the
		// carrier's country code.
		return carrier != null ? carrier.getCountryCode().toString() : null;
	}
}
