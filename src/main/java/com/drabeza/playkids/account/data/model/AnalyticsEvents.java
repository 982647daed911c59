/*
 * Defines, as nested static classes, the fixed strings that name tracked screen events and their
 * attributes. Nothing here runs logic or holds instances, so callers read the fields directly, for
 * example AnalyticsEvents.LoginOpen.NAME. Each event class pairs a NAME with an Attribute class of
 * key strings and, for most events, a Value class of strings meant to fill those keys. Key and
 * value strings are repeated inside every event rather than shared, so editing one event's copy
 * changes only that event. The string contents are the data: renaming a field stays inside Java,
 * while editing a literal changes the value every reader receives.
 */
package com.drabeza.playkids.account.data.model;

/**
 * Outer holder only, with no fields of its own. Every event name except Error's begins with "SDK "
 * and names a screen and an action separated by " - ".
 */
public class AnalyticsEvents {
    /**
     * Event for a completed sign-up. Its Attribute class also carries the sign-up error keys, so
     * those keys exist on the success event as well as on the dismiss event.
     */
    public static class SignUpSuccess {
        public static String NAME = "SDK SIGN UP - SUCCESS";

        public static class Attribute {
            public static String DEVICE_ORIENTATION = "Device orientation"; /* Landscape or Portrait */
            public static String DEVICE_TYPE = "Device type"; /* Smartphone or Tablet */
            /**
             * Every Value class that lists SESSION_1 and SETTINGS belongs to an event declaring
             * this key, which is the only pairing the code itself suggests. Error also declares
             * CONTEXT but lists only RECOVER_LOGIN.
             */
            public static String CONTEXT = "Context";
            public static String CREDENTIAL = "Credential"; /* Email or Facebook */
            /**
             * The error keys split by credential through their prefix: "Error Email - " for the
             * email and password checks and "Error Facebook - " for the Facebook cases. None of
             * the five has listed values, so their values come from the caller.
             */
            public static String ERROR_EMAIL_NOT_VALID = "Error Email - Email not valid";
            public static String ERROR_PASSWORD_NOT_VALID = "Error Email - Password not valid";
            public static String ERROR_ACCOUNT_ALREADY_EXISTS = "Error Email - Account already exists";
            public static String ERROR_FACEBOOK_REMOVED_EMAIL = "Error Facebook - Removed email";
            public static String ERROR_FACEBOOK_NOT_LOGGED = "Error Facebook - Not logged";
        }

        /**
         * Strings intended as attribute values. No Attribute field refers to them, so a caller
         * picks each key and value pair itself, for example DEVICE_TYPE with TABLET.
         */
        public static class Value {
            /**
             * The colon and the number are part of one fixed literal; nothing here builds the
             * value from a counter.
             */
            public static String SESSION_1 = "Session: 1";
            public static String EMAIL = "Email";
            public static String FACEBOOK = "Facebook";
            public static String LANDSCAPE = "Landscape";
            public static String PORTRAIT = "Portrait";
            public static String TABLET = "Tablet";
            public static String SETTINGS = "Settings";
            public static String SMARTPHONE = "Smartphone";
        }
    }

    /**
     * Dismiss event for the sign-up screen. Its Attribute and Value classes repeat SignUpSuccess
     * string for string, so a change to one copy has to be repeated in the other to keep the two
     * events' keys aligned.
     */
    public static class SignUpDismiss {
        public static String NAME = "SDK SIGN UP - DISMISS";

        public static class Attribute {
            public static String DEVICE_ORIENTATION = "Device orientation"; /* Landscape or Portrait */
            public static String DEVICE_TYPE = "Device type"; /* Smartphone or Tablet */
            public static String CONTEXT = "Context";
            public static String CREDENTIAL = "Credential"; /* Email or Facebook */
            public static String ERROR_EMAIL_NOT_VALID = "Error Email - Email not valid";
            public static String ERROR_PASSWORD_NOT_VALID = "Error Email - Password not valid";
            public static String ERROR_ACCOUNT_ALREADY_EXISTS = "Error Email - Account already exists";
            public static String ERROR_FACEBOOK_REMOVED_EMAIL = "Error Facebook - Removed email";
            public static String ERROR_FACEBOOK_NOT_LOGGED = "Error Facebook - Not logged";
        }

        public static class Value {
            public static String SESSION_1 = "Session: 1";
            public static String EMAIL = "Email";
            public static String FACEBOOK = "Facebook";
            public static String LANDSCAPE = "Landscape";
            public static String PORTRAIT = "Portrait";
            public static String TABLET = "Tablet";
            public static String SETTINGS = "Settings";
            public static String SMARTPHONE = "Smartphone";
        }
    }

    /**
     * Open event for sign-up. It carries only the four descriptive keys and none of the error keys
     * that the success and dismiss events add.
     */
    public static class SignUpOpen {
        public static String NAME = "SDK SIGN UP - OPEN";

        public static class Attribute {
            public static String DEVICE_ORIENTATION = "Device orientation"; /* Landscape or Portrait */
            public static String DEVICE_TYPE = "Device type"; /* Smartphone or Tablet */
            public static String CONTEXT = "Context";
            public static String CREDENTIAL = "Credential"; /* Email or Facebook */
        }

        public static class Value {
            public static String SESSION_1 = "Session: 1";
            public static String EMAIL = "Email";
            public static String FACEBOOK = "Facebook";
            public static String LANDSCAPE = "Landscape";
            public static String PORTRAIT = "Portrait";
            public static String TABLET = "Tablet";
            public static String SETTINGS = "Settings";
            public static String SMARTPHONE = "Smartphone";
        }
    }

    /**
     * Login success event. Compared with sign-up, its error keys cover email and phone instead of
     * Facebook, and its values add PHONE_NUMBER.
     */
    public static class LoginSuccess {
        public static String NAME = "SDK LOG IN - SUCCESS";

        public static class Attribute {
            public static String DEVICE_ORIENTATION = "Device orientation"; /* Landscape or Portrait */
            public static String DEVICE_TYPE = "Device type"; /* Smartphone or Tablet */
            public static String CONTEXT = "Context";
            /**
             * Unlike the sign-up CREDENTIAL, this key has no inline comment listing its values;
             * the Value class here offers EMAIL, PHONE_NUMBER and FACEBOOK.
             */
            public static String CREDENTIAL = "Credential";
            /**
             * The identical literal also appears in LoginDismiss, ForgotPasswordReset and
             * ForgotPasswordDismiss, so a text search finds each copy.
             */
            public static String ERROR_EMAIL_EMAIL_DOESNT_EXISTS = "Error Email - Email does not exists";
            public static String ERROR_EMAIL_WRONG_CREDENTIALS = "Error Email - Wrong credential";
            /**
             * The phone-does-not-exist and wrong-pin keys appear here, while the wrong-format key
             * exists only on LoginDismiss.
             */
            public static String ERROR_PHONE_PHONE_DOESNT_EXISTS = "Error Phone - Phone does not exists";
            public static String ERROR_PHONE_WRONG_PIN = "Error Phone - Wrong pincode";
        }

        public static class Value {
            public static String SESSION_1 = "Session: 1";
            public static String EMAIL = "Email";
            /**
             * The field is named PHONE_NUMBER but its string is "Phone", which matches the prefix
             * used by the phone error keys.
             */
            public static String PHONE_NUMBER = "Phone";
            public static String FACEBOOK = "Facebook";
            public static String LANDSCAPE = "Landscape";
            public static String PORTRAIT = "Portrait";
            public static String TABLET = "Tablet";
            public static String SETTINGS = "Settings";
            public static String SMARTPHONE = "Smartphone";
        }
    }

    /**
     * Dismiss event for login. It declares every key LoginSuccess has, plus
     * ERROR_PHONE_WRONG_FORMAT.
     */
    public static class LoginDismiss {
        public static String NAME = "SDK LOG IN - DISMISS";

        public static class Attribute {
            public static String DEVICE_ORIENTATION = "Device orientation"; /* Landscape or Portrait */
            public static String DEVICE_TYPE = "Device type"; /* Smartphone or Tablet */
            public static String CONTEXT = "Context";
            public static String CREDENTIAL = "Credential";
            public static String ERROR_EMAIL_EMAIL_DOESNT_EXISTS = "Error Email - Email does not exists";
            public static String ERROR_EMAIL_WRONG_CREDENTIALS = "Error Email - Wrong credential";
            public static String ERROR_PHONE_PHONE_DOESNT_EXISTS = "Error Phone - Phone does not exists";
            /**
             * This is the only login event with this key, so a phone format error can be named
             * only through this class.
             */
            public static String ERROR_PHONE_WRONG_FORMAT = "Error Phone - Phone wrong format";
            public static String ERROR_PHONE_WRONG_PIN = "Error Phone - Wrong pincode";
        }

        public static class Value {
            public static String SESSION_1 = "Session: 1";
            public static String EMAIL = "Email";
            public static String PHONE_NUMBER = "Phone";
            public static String FACEBOOK = "Facebook";
            public static String LANDSCAPE = "Landscape";
            public static String PORTRAIT = "Portrait";
            public static String TABLET = "Tablet";
            public static String SETTINGS = "Settings";
            public static String SMARTPHONE = "Smartphone";
        }
    }

    /**
     * Open event for login. Its Value class lists PHONE_NUMBER but not FACEBOOK, unlike the
     * success and dismiss login events.
     */
    public static class LoginOpen {
        public static String NAME = "SDK LOG IN - OPEN";

        public static class Attribute {
            public static String DEVICE_ORIENTATION = "Device orientation"; /* Landscape or Portrait */
            public static String DEVICE_TYPE = "Device type"; /* Smartphone or Tablet */
            public static String CONTEXT = "Context";
            public static String CREDENTIAL = "Credential";
        }

        public static class Value {
            public static String SESSION_1 = "Session: 1";
            public static String EMAIL = "Email";
            public static String PHONE_NUMBER = "Phone";
            public static String LANDSCAPE = "Landscape";
            public static String PORTRAIT = "Portrait";
            public static String TABLET = "Tablet";
            public static String SETTINGS = "Settings";
            public static String SMARTPHONE = "Smartphone";
        }
    }

    /**
     * Forgot-password events carry no CONTEXT or CREDENTIAL key and no SESSION_1 or SETTINGS
     * value. The reset event adds just the missing-email error.
     */
    public static class ForgotPasswordReset {
        public static String NAME = "SDK FORGOT PASSWORD - RESET";

        public static class Attribute {
            public static String DEVICE_ORIENTATION = "Device orientation"; /* Landscape or Portrait */
            public static String DEVICE_TYPE = "Device type"; /* Smartphone or Tablet */
            public static String ERROR_EMAIL_EMAIL_DOESNT_EXISTS = "Error Email - Email does not exists";
        }

        public static class Value {
            public static String LANDSCAPE = "Landscape";
            public static String PORTRAIT = "Portrait";
            public static String TABLET = "Tablet";
            public static String SMARTPHONE = "Smartphone";
        }
    }

    public static class ForgotPasswordDismiss {
        public static String NAME = "SDK FORGOT PASSWORD - DISMISS";

        public static class Attribute {
            public static String DEVICE_ORIENTATION = "Device orientation"; /* Landscape or Portrait */
            public static String DEVICE_TYPE = "Device type"; /* Smartphone or Tablet */
            public static String ERROR_EMAIL_EMAIL_DOESNT_EXISTS = "Error Email - Email does not exists";
        }

        public static class Value {
            public static String LANDSCAPE = "Landscape";
            public static String PORTRAIT = "Portrait";
            public static String TABLET = "Tablet";
            public static String SMARTPHONE = "Smartphone";
        }
    }

    /**
     * Open event for forgot password, with only the two device keys.
     */
    public static class ForgotPasswordOpen {
        public static String NAME = "SDK FORGOT PASSWORD - OPEN";

        public static class Attribute {
            public static String DEVICE_ORIENTATION = "Device orientation"; /* Landscape or Portrait */
            public static String DEVICE_TYPE = "Device type"; /* Smartphone or Tablet */
        }

        public static class Value {
            public static String LANDSCAPE = "Landscape";
            public static String PORTRAIT = "Portrait";
            public static String TABLET = "Tablet";
            public static String SMARTPHONE = "Smartphone";
        }
    }

    /**
     * The children-profile list was opened; this event has device keys only.
     */
    public static class ChildrenProfilesOpen {
        public static String NAME = "SDK CHILDREN PROFILES - OPEN";

        public static class Attribute {
            public static String DEVICE_ORIENTATION = "Device orientation"; /* Landscape or Portrait */
            public static String DEVICE_TYPE = "Device type"; /* Smartphone or Tablet */
        }

        public static class Value {
            public static String LANDSCAPE = "Landscape";
            public static String PORTRAIT = "Portrait";
            public static String TABLET = "Tablet";
            public static String SMARTPHONE = "Smartphone";
        }
    }

    /**
     * Dismiss of the children-profile list. Besides the device keys it has four count keys whose
     * numbers come from the caller, since no Value constants are declared for them.
     */
    public static class ChildrenProfilesDismiss {
        public static String NAME = "SDK CHILDREN PROFILES - DISMISS";

        public static class Attribute {
            public static String DEVICE_ORIENTATION = "Device orientation"; /* Landscape or Portrait */
            public static String DEVICE_TYPE = "Device type"; /* Smartphone or Tablet */
            /**
             * The total and the per-kind counts below are separate keys, so one event could report
             * 3 children with 1 new, 0 changed and 1 deleted. Nothing here requires the parts to
             * add up to the total.
             */
            public static String CHILDREN_COUNT = "Children count";
            public static String CHILDREN_COUNT_NEW = "Children count - New";
            public static String CHILDREN_COUNT_CHANGED = "Children count - Changed";
            public static String CHILDREN_COUNT_DELETED = "Children count - Deleted";
        }

        public static class Value {
            public static String LANDSCAPE = "Landscape";
            public static String PORTRAIT = "Portrait";
            public static String TABLET = "Tablet";
            public static String SMARTPHONE = "Smartphone";
        }
    }

    /**
     * The new-child-profile flow has open, success and dismiss events. Success and dismiss share
     * the same three empty-field error keys.
     */
    public static class NewChildProfileOpen {
        public static String NAME = "SDK NEW CHILD PROFILE - OPEN";

        public static class Attribute {
            public static String DEVICE_ORIENTATION = "Device orientation"; /* Landscape or Portrait */
            public static String DEVICE_TYPE = "Device type"; /* Smartphone or Tablet */
        }

        public static class Value {
            public static String LANDSCAPE = "Landscape";
            public static String PORTRAIT = "Portrait";
            public static String TABLET = "Tablet";
            public static String SMARTPHONE = "Smartphone";
        }
    }

    public static class NewChildProfileSuccess {
        public static String NAME = "SDK NEW CHILD PROFILE - SUCCESS";

        public static class Attribute {
            public static String DEVICE_ORIENTATION = "Device orientation"; /* Landscape or Portrait */
            public static String DEVICE_TYPE = "Device type"; /* Smartphone or Tablet */
            /**
             * There is one key for each form field left empty: avatar, nickname and birthdate.
             * None has a listed value, so the caller decides what is attached.
             */
            public static String ERROR_EMPTY_AVATAR = "Error Empty avatar";
            public static String ERROR_EMPTY_NICKNAME = "Error Empty nickname";
            public static String ERROR_EMPTY_BIRTHDATE = "Error Empty birthdate";
        }

        public static class Value {
            public static String LANDSCAPE = "Landscape";
            public static String PORTRAIT = "Portrait";
            public static String TABLET = "Tablet";
            public static String SMARTPHONE = "Smartphone";
        }
    }

    public static class NewChildProfileDismiss {
        public static String NAME = "SDK NEW CHILD PROFILE - DISMISS";

        public static class Attribute {
            public static String DEVICE_ORIENTATION = "Device orientation"; /* Landscape or Portrait */
            public static String DEVICE_TYPE = "Device type"; /* Smartphone or Tablet */
            public static String ERROR_EMPTY_AVATAR = "Error Empty avatar";
            public static String ERROR_EMPTY_NICKNAME = "Error Empty nickname";
            public static String ERROR_EMPTY_BIRTHDATE = "Error Empty birthdate";
        }

        public static class Value {
            public static String LANDSCAPE = "Landscape";
            public static String PORTRAIT = "Portrait";
            public static String TABLET = "Tablet";
            public static String SMARTPHONE = "Smartphone";
        }
    }

    /**
     * The edit-child-profile events are open, save, dismiss and delete.
     */
    public static class EditChildProfileOpen {
        public static String NAME = "SDK EDIT CHILD PROFILE - OPEN";

        public static class Attribute {
            public static String DEVICE_ORIENTATION = "Device orientation"; /* Landscape or Portrait */
            public static String DEVICE_TYPE = "Device type"; /* Smartphone or Tablet */
        }

        public static class Value {
            public static String LANDSCAPE = "Landscape";
            public static String PORTRAIT = "Portrait";
            public static String TABLET = "Tablet";
            public static String SMARTPHONE = "Smartphone";
        }
    }

    /**
     * Save event. Only this class and the dismiss event hold the TRUE and FALSE values, which suit
     * the three CHANGE_ keys.
     */
    public static class EditChildProfileSave {
        public static String NAME = "SDK EDIT CHILD PROFILE - SAVE";

        public static class Attribute {
            public static String DEVICE_ORIENTATION = "Device orientation"; /* Landscape or Portrait */
            public static String DEVICE_TYPE = "Device type"; /* Smartphone or Tablet */
            public static String CHANGE_AVATAR = "Change avatar";
            public static String CHANGE_NICKNAME = "Change nickname";
            public static String CHANGE_BIRTHDATE = "Change birthdate";
        }

        public static class Value {
            public static String LANDSCAPE = "Landscape";
            public static String PORTRAIT = "Portrait";
            public static String TABLET = "Tablet";
            public static String SMARTPHONE = "Smartphone";
            /**
             * These are upper-case strings, not Java booleans, so a caller converts a boolean
             * itself, for example changed ? TRUE : FALSE.
             */
            public static String TRUE = "TRUE";
            public static String FALSE = "FALSE";
        }
    }

    /**
     * Dismiss event for profile editing, with the same keys and values as the save event.
     */
    public static class EditChildProfileDismiss {
        public static String NAME = "SDK EDIT CHILD PROFILE - DISMISS";

        public static class Attribute {
            public static String DEVICE_ORIENTATION = "Device orientation"; /* Landscape or Portrait */
            public static String DEVICE_TYPE = "Device type"; /* Smartphone or Tablet */
            public static String CHANGE_AVATAR = "Change avatar";
            public static String CHANGE_NICKNAME = "Change nickname";
            public static String CHANGE_BIRTHDATE = "Change birthdate";
        }

        public static class Value {
            public static String LANDSCAPE = "Landscape";
            public static String PORTRAIT = "Portrait";
            public static String TABLET = "Tablet";
            public static String SMARTPHONE = "Smartphone";
            public static String TRUE = "TRUE";
            public static String FALSE = "FALSE";
        }
    }

    /**
     * The delete event has only a NAME, with no Attribute or Value class, so nothing beyond the
     * name is defined for it.
     */
    public static class EditChildProfileDelete {
        public static String NAME = "SDK EDIT CHILD PROFILE - DELETE";
    }

    /**
     * The terms-and-privacy screen was opened. This event shares the CONTEXT key and the SESSION_1
     * and SETTINGS values with sign-up and login, but it has no credential key.
     */
    public static class TermsAndPrivacyOpen {
        public static String NAME = "SDK TERMS AND PRIVACY - OPEN";

        public static class Attribute {
            public static String DEVICE_ORIENTATION = "Device orientation"; /* Landscape or Portrait */
            public static String DEVICE_TYPE = "Device type"; /* Smartphone or Tablet */
            public static String CONTEXT = "Context";
        }

        public static class Value {
            public static String SESSION_1 = "Session: 1";
            public static String LANDSCAPE = "Landscape";
            public static String PORTRAIT = "Portrait";
            public static String TABLET = "Tablet";
            public static String SETTINGS = "Settings";
            public static String SMARTPHONE = "Smartphone";
        }
    }

    /**
     * The parental gate events are open, dismiss and success.
     */
    public static class ParentalGateOpen {
        public static String NAME = "SDK PARENTAL GATE - OPEN";

        public static class Attribute {
            public static String DEVICE_ORIENTATION = "Device orientation"; /* Landscape or Portrait */
            public static String DEVICE_TYPE = "Device type"; /* Smartphone or Tablet */
        }

        public static class Value {
            public static String LANDSCAPE = "Landscape";
            public static String PORTRAIT = "Portrait";
            public static String TABLET = "Tablet";
            public static String SMARTPHONE = "Smartphone";
        }
    }

    public static class ParentalGateDismiss {
        public static String NAME = "SDK PARENTAL GATE - DISMISS";

        public static class Attribute {
            public static String DEVICE_ORIENTATION = "Device orientation"; /* Landscape or Portrait */
            public static String DEVICE_TYPE = "Device type"; /* Smartphone or Tablet */
            /**
             * A free-form error key with no Value constants.
             */
            public static String ERROR = "Error";
        }

        public static class Value {
            public static String LANDSCAPE = "Landscape";
            public static String PORTRAIT = "Portrait";
            public static String TABLET = "Tablet";
            public static String SMARTPHONE = "Smartphone";
        }
    }

    /**
     * The success event declares the same ERROR key as the dismiss event.
     */
    public static class ParentalGateSuccess {
        public static String NAME = "SDK PARENTAL GATE - SUCCESS";

        public static class Attribute {
            public static String DEVICE_ORIENTATION = "Device orientation"; /* Landscape or Portrait */
            public static String DEVICE_TYPE = "Device type"; /* Smartphone or Tablet */
            public static String ERROR = "Error";
        }

        public static class Value {
            public static String LANDSCAPE = "Landscape";
            public static String PORTRAIT = "Portrait";
            public static String TABLET = "Tablet";
            public static String SMARTPHONE = "Smartphone";
        }
    }

    /**
     * The creative cards events are open, dismiss and next.
     */
    public static class CreativeCardsOpen {
        public static String NAME = "SDK CREATIVE CARDS - OPEN";

        public static class Attribute {
            public static String DEVICE_ORIENTATION = "Device orientation"; /* Landscape or Portrait */
            public static String DEVICE_TYPE = "Device type"; /* Smartphone or Tablet */
            public static String CONTEXT = "Context";
            /**
             * This is the key string "Name", distinct from the event name CreativeCardsOpen.NAME.
             * Inside Attribute the simple name NAME means this field and hides the outer one, so
             * code should say which one it means by qualifying it.
             */
            public static String NAME = "Name";
            /**
             * Time spent, and in later events the swipe counts, have no Value constants; their
             * numbers come from the caller.
             */
            public static String TIME_SPENT = "Time spent";
        }

        public static class Value {
            public static String LANDSCAPE = "Landscape";
            public static String PORTRAIT = "Portrait";
            public static String SESSION_1 = "Session: 1";
            public static String TABLET = "Tablet";
            public static String SETTINGS = "Settings";
            public static String SMARTPHONE = "Smartphone";
        }
    }

    /**
     * Dismiss adds three swipe keys to the open event's keys. As with the children counts, the
     * total is kept separate from the manual and auto counts.
     */
    public static class CreativeCardsDismiss {
        public static String NAME = "SDK CREATIVE CARDS - DISMISS";

        public static class Attribute {
            public static String DEVICE_ORIENTATION = "Device orientation"; /* Landscape or Portrait */
            public static String DEVICE_TYPE = "Device type"; /* Smartphone or Tablet */
            public static String CONTEXT = "Context";
            public static String NAME = "Name";
            public static String TIME_SPENT = "Time spent";
            /**
             * Used together, the three keys could report 5 swipes with 2 manual and 3 auto.
             * Nothing here checks that manual plus auto equals the total.
             */
            public static String SWIPE_TOTAL = "Swipe - Total";
            public static String SWIPE_MANUAL = "Swipe - Manual";
            public static String SWIPE_AUTO = "Swipe - Auto";
        }

        public static class Value {
            public static String LANDSCAPE = "Landscape";
            public static String PORTRAIT = "Portrait";
            public static String SESSION_1 = "Session: 1";
            public static String TABLET = "Tablet";
            public static String SETTINGS = "Settings";
            public static String SMARTPHONE = "Smartphone";
        }
    }

    /**
     * The next event carries the same keys as dismiss. Its Value class lists the same strings in a
     * different order, which has no effect because each field is read by name.
     */
    public static class CreativeCardsNext {
        public static String NAME = "SDK CREATIVE CARDS - NEXT";

        public static class Attribute {
            public static String DEVICE_ORIENTATION = "Device orientation"; /* Landscape or Portrait */
            public static String DEVICE_TYPE = "Device type"; /* Smartphone or Tablet */
            public static String CONTEXT = "Context";
            public static String NAME = "Name";
            public static String TIME_SPENT = "Time spent";
            public static String SWIPE_TOTAL = "Swipe - Total";
            public static String SWIPE_MANUAL = "Swipe - Manual";
            public static String SWIPE_AUTO = "Swipe - Auto";
        }

        public static class Value {
            public static String LANDSCAPE = "Landscape";
            public static String PORTRAIT = "Portrait";
            public static String TABLET = "Tablet";
            public static String SESSION_1 = "Session: 1";
            public static String SETTINGS = "Settings";
            public static String SMARTPHONE = "Smartphone";
        }
    }

    /**
     * This is the only event name without the "SDK " prefix, and the only class whose Value is
     * declared before its Attribute. The order of nested classes does not matter in Java.
     */
    public static class Error {
        public static String NAME = "ERROR";
        public static class Value {
            /**
             * This is the sole value constant for Error. MESSAGE, DETAILS and INSTALL_ID below
             * have none, so their contents come from the caller.
             */
            public static String RECOVER_LOGIN = "Recover login from any Playkids app";
        }
        public static class Attribute {
            public static String CONTEXT = "Context";
            public static String MESSAGE = "Message";
            public static String DETAILS = "Details";
            public static String INSTALL_ID = "Install id";
        }
    }
}
