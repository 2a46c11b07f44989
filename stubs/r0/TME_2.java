// Stand-in for the ad-mediation layer's privacy helper (obfuscated name): the user is age-restricted when the app's age dialog answered "below 13".
package r0;

import com.common.route.age.AgeProvider;

import provider.ProviderRegistry;

public class TME_2 {

    public static boolean isAgeRestrictedUser() {
        AgeProvider age = ProviderRegistry.getInstance().getSingleProvider(AgeProvider.class);
        // "2": the user chose "below 13" in the age dialog (ui.AgeDialog)
        return age != null && "2".equals(age.getAgeValue());
    }
}
