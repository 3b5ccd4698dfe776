package model;

/** Replacement for UpdateAppUtils' UI settings (see update.UpdateAppUtils): it has one dialog style. */
public class UiConfig {

    public void setUiType(String uiType) {
    }
}
