/*
 * Serializable command made of a CommandCode and three optional integers. Gson maps the fields to
 * the JSON keys "rozkaz", "dane", "r0" and "r1".
 */
package pl.com.fenvovex.nfc.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Command implements Serializable {


    @SerializedName("rozkaz")
    private CommandCode code;
    /**
     * Boxed Integer, so a missing value stays null instead of becoming 0.
     */
    @SerializedName("dane")
    private Integer data;

    @SerializedName("r0")
    private Integer r0;

    @SerializedName("r1")
    private Integer r1;

    /**
     * No-argument constructor, which Gson uses when it creates instances.
     */
    public Command() {
    }

    public Command(CommandCode code) {
        this.code = code;
        this.data = null;
        this.r0 = null;
        this.r1 = null;
    }

    public CommandCode getCode() {
        return code;
    }

    /**
     * A null code yields 0, the same value as RESET, so this method cannot tell the two apart.
     */
    public int getCodeValue() {
        if (code == null)
            return 0;
        return code.getValue();
    }

    public void setCode(CommandCode code) {
        this.code = code;
    }

    public Integer getData() {
        return data;
    }

    public void setData(Integer data) {
        this.data = data;
    }

    public Integer getR0() {
        return r0;
    }

    public void setR0(Integer r0) {
        this.r0 = r0;
    }

    public Integer getR1() {
        return r1;
    }

    public void setR1(Integer r1) {
        this.r1 = r1;
    }

    @Override
    public String toString() {
        return "Command{" +
                "code=" + code +
                ", data=" + data +
                ", r0=" + r0 +
                ", r1=" + r1 +
                '}';
    }
}
