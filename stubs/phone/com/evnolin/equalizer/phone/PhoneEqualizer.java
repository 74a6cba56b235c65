// Stand-in for the phone's equalizer device, test classpath only: Robolectric's Equalizer with a
// band level range of -1500..1500 mB, as a phone reports.
package com.evnolin.equalizer.phone;

import android.media.audiofx.Equalizer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

@Implements(Equalizer.class)
public class PhoneEqualizer extends ShadowEqualizer {
	@Override
	protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
		if (parameter.order(ByteOrder.nativeOrder()).getInt(0) == Equalizer.PARAM_LEVEL_RANGE) {
			ByteBuffer range = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
			return Optional.of((ByteBuffer) range.putShort((short) -1500).putShort((short) 1500).rewind());
		}
		return super.getDefaultParameter(parameter);
	}
}
