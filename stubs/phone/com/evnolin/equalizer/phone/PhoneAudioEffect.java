// Stand-in for the phone's bass boost and virtualizer devices, test classpath only: strength is
// supported and starts at 0; what is set is kept by Robolectric's AudioEffect.
package com.evnolin.equalizer.phone;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;

@Implements(AudioEffect.class)
public class PhoneAudioEffect extends ShadowAudioEffect {
	@Override
	protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
		int id = parameter.order(ByteOrder.nativeOrder()).getInt(0);
		ByteBuffer value = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
		if (id == BassBoost.PARAM_STRENGTH_SUPPORTED) {
			return Optional.of(value.putInt(0, 1));
		}
		if (id == BassBoost.PARAM_STRENGTH) {
			// Two zero bytes: a short strength of 0.
			return Optional.of(value.limit(2));
		}
		return super.getDefaultParameter(parameter);
	}
}
