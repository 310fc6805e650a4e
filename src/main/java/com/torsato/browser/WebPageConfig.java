/*
 * Builds a page description from JSON: name, id, URL, a status number and a list of overlay
 * buttons, each with a corner position, an action type and an icon string. fromJson is the only
 * shown path that fills it from data. Button positions and types arrive as integer codes that the
 * nested enums' fromCode methods translate. Unknown codes become null rather than failing, and
 * WebPageLayout.addButton skips buttons left with a null position or type.
 */
package com.torsato.browser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebPageConfig {
    private String name;
    private String webId;
    private String url;
    private int status;
    /**
     * Starts as an empty list, so a parsed config with no "bts" array still returns a list, not
     * null.
     */
    private List<ButtonConfig> buttons = new ArrayList<>();

    /**
     * Only "url" is mandatory: getString throws JSONException when it is missing, while the other
     * fields fall back to optString/optInt defaults, so "uStat" becomes 0 when absent.
     */
    public static WebPageConfig fromJson(JSONObject json) throws JSONException {
        WebPageConfig config = new WebPageConfig();
        config.name = json.optString("name");
        config.webId = json.optString("wId");
        config.url = json.getString("url");
        config.status = json.optInt("uStat");

        JSONArray buttonsArray = json.optJSONArray("bts");
        if (buttonsArray != null) {
            for (int i = 0; i < buttonsArray.length(); i++) {
                // getJSONObject throws if an element is not an object, so one malformed entry
                // aborts the whole parse instead of skipping that button.
                JSONObject buttonObj = buttonsArray.getJSONObject(i);
                ButtonConfig button = new ButtonConfig();
                // The -1 default matches no case in either fromCode, so a missing "pos" or "type"
                // yields null and the button is later dropped.
                button.position = Position.fromCode(buttonObj.optInt("pos", -1));
                button.type = ButtonType.fromCode(buttonObj.optInt("type", -1));
                button.icon = buttonObj.optString("icon");
                config.buttons.add(button);
            }
        }

        return config;
    }

    public static class ButtonConfig {
        private Position position;
        private ButtonType type;
        private String icon;

        public ButtonType getType() {
            return type;
        }

        public void setType(ButtonType type) {
            this.type = type;
        }

        public void setPosition(Position position) {
            this.position = position;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getIcon() {
            return icon;
        }

        public Position getPosition() {
            return position;
        }
    }

    /**
     * Each constant carries the numeric code used in JSON and analytics; the declaration order
     * differs from the codes, so ordinal() cannot stand in for code.
     */
    public enum ButtonType {
        GoBack(2),
        Close(0),
        Share(4),
        Refresh(3),
        GoForward(1);

        int code;

        ButtonType(int code) {
            this.code = code;
        }

        /**
         * Maps 0–4 to a type and returns null for anything else, for example -1 or 5.
         */
        public static ButtonType fromCode(int code) {
            ButtonType type = null;
            switch (code) {
                case 0:
                    type = Close;
                    break;
                case 1:
                    type = GoForward;
                    break;
                case 2:
                    type = GoBack;
                    break;
                case 3:
                    type = Refresh;
                    break;
                case 4:
                    type = Share;
                    break;
            }
            return type;
        }
    }

    /**
     * Codes run 1–4 clockwise from the top-left corner; there is no constant for 0.
     */
    public enum Position {
        LeftTop(1),
        LeftBottom(4),
        RightTop(2),
        RightBottom(3);

        int code;

        Position(int code) {
            this.code = code;
        }

        /**
         * Returns null for any code outside 1–4, including the -1 default used by fromJson.
         */
        public static Position fromCode(int code) {
            Position position = null;
            switch (code) {
                case 1:
                    position = LeftTop;
                    break;
                case 2:
                    position = RightTop;
                    break;
                case 3:
                    position = RightBottom;
                    break;
                case 4:
                    position = LeftBottom;
                    break;
            }
            return position;
        }
    }

    // Getters and Setters
    public String getWebId() {
        return webId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setWebId(String webId) {
        this.webId = webId;
    }

    /**
     * Stores the given list reference itself, so later changes the caller makes to it show through
     * getButtons.
     */
    public void setButtons(List<ButtonConfig> buttons) {
        this.buttons = buttons;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    public List<ButtonConfig> getButtons() {
        return buttons;
    }
}
