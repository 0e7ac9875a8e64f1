package daltelix.cab.com.dalteLix.activity;

import daltelix.cab.com.dalteLix.sharedata.ShareData;

/**
 * Signs in to the second cab service; the form and its handling are OlaLogin's.
 */
public class UberLogin extends OlaLogin {

    @Override
    protected String loginUrl() {
        return ShareData.url_UberLogin;
    }

    @Override
    protected String tokenKey() {
        return "accesstokeubernkey";
    }
}
