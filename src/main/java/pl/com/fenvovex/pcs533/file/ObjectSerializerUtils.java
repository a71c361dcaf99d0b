package pl.com.fenvovex.pcs533.file;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serializes objects to Base64 strings and back.
 */
public class ObjectSerializerUtils {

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
            ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(bytes));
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
