package pl.com.fenvovex.pcs533.host;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.NfcV;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the PCS-533 timer's ISO 15693 (NfcV) tag, a device these machines lack: 512 blocks
 * of 4 bytes and the passwords, read from a text image (stubs/host/pcs533-tag.txt), answering the
 * frames the app sends through {@link ShadowNfcV}: inventory, get system info, read single and
 * multiple blocks, write single block (protocol extension: two address bytes, low first) and
 * present password; anything else gets an error status. It can be set to go away after a number
 * of frames, as a tag taken off the phone.
 */
public class Pcs533Tag {

    public static final String IMAGE = "stubs/host/pcs533-tag.txt";
    private static final int BLOCKS = 512;
    private static final Map<String, Pcs533Tag> TAGS = new ConcurrentHashMap<>();

    private final byte[] uid;
    private final byte[] memory = new byte[BLOCKS * 4];
    private final Map<Integer, byte[]> passwords = new HashMap<>();
    private final Set<Integer> refused = new HashSet<>();
    private int framesLeft = -1;

    private Pcs533Tag(byte[] uid) {
        this.uid = uid;
    }

    /**
     * Reads an image, lines "id: uid bytes as the phone sees them", "password N: 4 bytes" and
     * "block: 4 bytes" (blocks not listed hold zeros), and puts the tag in the field.
     */
    public static Pcs533Tag load(String path) throws IOException {
        Pcs533Tag tag = null;
        for (String line : Files.readAllLines(Paths.get(path))) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String key = line.substring(0, line.indexOf(':')).trim();
            byte[] value = hex(line.substring(line.indexOf(':') + 1));
            if (key.equals("id")) {
                tag = new Pcs533Tag(value);
            } else if (key.startsWith("password")) {
                tag.passwords.put(Integer.parseInt(key.substring(8).trim()), value);
            } else {
                tag.setBlock(Integer.parseInt(key), value);
            }
        }
        TAGS.put(Arrays.toString(tag.uid), tag);
        return tag;
    }

    static Pcs533Tag find(byte[] id) {
        return TAGS.get(Arrays.toString(id));
    }

    /** The discovery intent Android hands the app when this tag is tapped. */
    public Intent intent() {
        Bundle extras = new Bundle();
        extras.putByte(NfcV.EXTRA_RESP_FLAGS, (byte) 0);
        extras.putByte(NfcV.EXTRA_DSFID, (byte) 0);
        Tag tag = Tag.createMockTag(uid, new int[]{TagTechnology.NFC_V}, new Bundle[]{extras}, 1);
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    /** After this many more frames the tag is gone; a negative count keeps it in the field. */
    public synchronized void goAwayAfter(int frames) {
        framesLeft = frames;
    }

    public synchronized byte[] block(int address) {
        return Arrays.copyOfRange(memory, address * 4, address * 4 + 4);
    }

    public synchronized void setBlock(int address, byte... data) {
        System.arraycopy(data, 0, memory, address * 4, 4);
    }

    public synchronized void setPassword(int number, byte... password) {
        passwords.put(number, password);
    }

    /** From now on answers these command codes with an error status, as a tag that lacks them. */
    public synchronized void refuse(int... commands) {
        for (int command : commands) {
            refused.add(command);
        }
    }

    synchronized byte[] transceive(byte[] frame) throws TagLostException {
        if (framesLeft == 0) {
            throw new TagLostException("Tag was lost.");
        }
        if (framesLeft > 0) {
            framesLeft--;
        }
        try {
            return answer(frame);
        } catch (ArrayIndexOutOfBoundsException e) {
            return new byte[]{0x01, 0x02};
        }
    }

    private byte[] answer(byte[] frame) {
        int flags = frame[0];
        int command = frame[1] & 0xFF;
        if (refused.contains(command)) {
            return error(0x01);
        }
        if ((flags & 0x04) != 0) {
            return command == 0x01 ? concat(new byte[]{0x00, 0x00}, uid) : error(0x01);
        }
        if (command == 0xB3) {
            byte[] password = passwords.get((int) frame[3]);
            boolean ok = frame[2] == 0x02 && Arrays.equals(password, Arrays.copyOfRange(frame, 4, 8));
            return ok ? new byte[]{0x00} : error(0x0F);
        }
        if (command == 0x2B) {
            return concat(new byte[]{0x00, 0x0F}, uid, new byte[]{0x00, 0x00, (byte) (BLOCKS - 1),
                    (byte) ((BLOCKS - 1) >> 8), 0x03, uid[5]});
        }
        boolean extended = (flags & 0x08) != 0;
        int address = (frame[2] & 0xFF) | (extended ? (frame[3] & 0xFF) << 8 : 0);
        int next = extended ? 4 : 3;
        int count = command == 0x23 ? (frame[next] & 0xFF) + 1 : 1;
        if (address + count > BLOCKS) {
            return error(0x10);
        }
        switch (command) {
            case 0x20:
            case 0x23:
                return concat(new byte[]{0x00}, Arrays.copyOfRange(memory, address * 4, (address + count) * 4));
            case 0x21:
                setBlock(address, Arrays.copyOfRange(frame, next, next + 4));
                return new byte[]{0x00};
            default:
                return error(0x01);
        }
    }

    private static byte[] error(int code) {
        return new byte[]{0x01, (byte) code};
    }

    private static byte[] concat(byte[]... parts) {
        byte[] result = new byte[0];
        for (byte[] part : parts) {
            int length = result.length;
            result = Arrays.copyOf(result, length + part.length);
            System.arraycopy(part, 0, result, length, part.length);
        }
        return result;
    }

    private static byte[] hex(String text) {
        String[] digits = text.trim().split("\\s+");
        byte[] bytes = new byte[digits.length];
        for (int i = 0; i < digits.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits[i], 16);
        }
        return bytes;
    }
}
