/*
 * Holds one example device that Gson reads from JSON: an id, a picture string, a command list
 * under the key "comands", and a name and description in four language variants. The name and
 * description getters choose the variant from the default locale's language each time they are
 * called.
 */
package pl.com.fenvovex.pcs533.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Locale;

import pl.com.fenvovex.nfc.model.Command;

public class ExampleDevice {

  @SerializedName("id")
  private int id;

  private String name;

  private String desc;

  private String name_pl;

  private String desc_pl;

  private String name_be;

  private String desc_be;

  private String name_ru;

  private String desc_ru;

  @SerializedName("comands")
  private List<Command> list;

  @SerializedName("picture")
  private String picture;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public List<Command> getList() {
    return list;
  }

  public void setList(List<Command> list) {
    this.list = list;
  }

  public String getPicture() {
    return picture;
  }

  public void setPicture(String picture) {
    this.picture = picture;
  }

  public String getName() {
    String appLang = Locale.getDefault().getLanguage();

    // The checks run in the order pl, be, ru, and any other language falls back to the unsuffixed
    // field. A variant missing from the JSON comes back null.
    if (appLang.contains("pl")) {
      return this.name_pl;
    } else if (appLang.contains("be")) {
      return this.name_be;
    } else if (appLang.contains("ru")) {
      return this.name_ru;
    } else {
      return name;
    }
  }

  public String getDesc() {
    String appLang = Locale.getDefault().getLanguage();

    if (appLang.contains("pl")) {
      return this.desc_pl;
    } else if (appLang.contains("be")) {
      return this.desc_be;
    } else if (appLang.contains("ru")) {
      return this.desc_ru;
    } else {
      return this.desc;
    }
  }
}
