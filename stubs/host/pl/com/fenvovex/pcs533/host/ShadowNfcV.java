package pl.com.fenvovex.pcs533.host;

import android.nfc.TagLostException;
import android.nfc.tech.NfcV;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBasicTagTechnology;

import java.io.IOException;

/**
 * Robolectric shadow standing in for the NFC service behind {@link NfcV}: transceive hands each
 * frame to the {@link Pcs533Tag} with the tag's id (connect/close are Robolectric's own).
 * Registered in src/test/resources/robolectric.properties.
 */
@Implements(NfcV.class)
public class ShadowNfcV extends ShadowBasicTagTechnology {

    @RealObject
    private NfcV realNfcV;

    @Implementation
    protected byte[] transceive(byte[] data) throws IOException {
        Pcs533Tag tag = Pcs533Tag.find(realNfcV.getTag().getId());
        if (tag == null) {
            throw new TagLostException("Tag was lost.");
        }
        return tag.transceive(data);
    }
}
