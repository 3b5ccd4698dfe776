package model;

/**
 * Replacement for UpdateAppUtils' download settings (see update.UpdateAppUtils): it downloads over
 * any network and checks no MD5.
 */
public class UpdateConfig {

    public void setCheckWifi(boolean checkWifi) {
    }

    public void setNeedCheckMd5(boolean needCheckMd5) {
    }
}
