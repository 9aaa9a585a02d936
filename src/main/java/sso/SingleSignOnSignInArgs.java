package sso;

import android.os.Bundle;

import androidx.navigation.NavArgs;

/**
 * Arguments for the single sign-on sign-in screen: the email, the sign-in token of the provider
 * (Firebase) or of the enterprise domain, the sign-in type, whether the SSO flow is shown and
 * whether keys and passwords are synced after it.
 */
public class SingleSignOnSignInArgs implements NavArgs {
  private final Bundle arguments;

  private SingleSignOnSignInArgs(Bundle arguments) {
    this.arguments = arguments;
  }

  public static SingleSignOnSignInArgs fromBundle(Bundle bundle) {
    return new SingleSignOnSignInArgs(new Bundle(bundle));
  }

  public String getEmail() {
    return arguments.getString("email", "");
  }

  public String getFirebaseToken() {
    return arguments.getString("firebaseToken");
  }

  public String getSsoDomainToken() {
    return arguments.getString("ssoDomainToken");
  }

  public int getFeatureType() {
    return arguments.getInt("featureType");
  }

  public boolean getShowSsoFlow() {
    return arguments.getBoolean("showSsoFlow");
  }

  public boolean getNeedSyncKeysAndPasswords() {
    return arguments.getBoolean("needSyncKeysAndPasswords");
  }

  public Bundle toBundle() {
    return new Bundle(arguments);
  }

  public static final class Builder {
    private final Bundle arguments = new Bundle();

    public Builder(String email, String firebaseToken, String ssoDomainToken, int featureType) {
      arguments.putString("email", email);
      arguments.putString("firebaseToken", firebaseToken);
      arguments.putString("ssoDomainToken", ssoDomainToken);
      arguments.putInt("featureType", featureType);
    }

    public Builder setShowSsoFlow(boolean showSsoFlow) {
      arguments.putBoolean("showSsoFlow", showSsoFlow);
      return this;
    }

    public Builder setNeedSyncKeysAndPasswords(boolean needSyncKeysAndPasswords) {
      arguments.putBoolean("needSyncKeysAndPasswords", needSyncKeysAndPasswords);
      return this;
    }

    public SingleSignOnSignInArgs build() {
      return new SingleSignOnSignInArgs(arguments);
    }
  }
}
