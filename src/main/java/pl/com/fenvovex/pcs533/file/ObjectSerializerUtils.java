package pl.com.fenvovex.pcs533.file;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.com.fenvovex.nfc.model.Command;
import pl.com.fenvovex.nfc.model.CommandCode;
import pl.com.fenvovex.nfc.model.DeviceModel;

/**
 * Serializes objects to Base64 strings and back; reading admits only the classes of a saved
 * configuration (see modelInputStream).
 */
public class ObjectSerializerUtils {

    /**
     * The classes a saved configuration holds: the model, its steps and the java.lang and
     * java.util types they use. Strings need no class.
     */
    private static final List<String> MODEL_CLASSES = Arrays.asList(DeviceModel.class.getName(),
            Command.class.getName(), CommandCode.class.getName(), Enum.class.getName(),
            ArrayList.class.getName(), Integer.class.getName(), Number.class.getName());

    /**
     * Reads only the classes of a saved configuration; a stream naming any other class fails with
     * InvalidClassException before an object of it is made.
     */
    public static ObjectInputStream modelInputStream(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                if (!MODEL_CLASSES.contains(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "not part of a configuration");
                }
                return super.resolveClass(desc);
            }
        };
    }

    public static String objectToString(Serializable object) {

        String encoded = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            oos.close();
            encoded = new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return encoded;
    }

    public static <T extends Serializable> T stringToObject(String encodedString, Class<T> clazz) {

        T object = null;
        byte[] bytes;

        if (encodedString == null) {

            return null;
        }
        bytes = Base64.decode(encodedString.getBytes(), Base64.DEFAULT);

        try {
            ObjectInputStream objectInputStream = modelInputStream(new ByteArrayInputStream(bytes));
            object = (T) objectInputStream.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        return object;
    }
}
