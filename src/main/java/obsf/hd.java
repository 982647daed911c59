package obsf;

import com.drabeza.kiwi.sdk.api.model.Scenario;

/**
 * The scenario as the server sends it with a user's profile.
 */
public class hd extends Scenario {
}
