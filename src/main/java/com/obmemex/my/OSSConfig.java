/*
 * Creates an OSS credential provider that signs each request's content locally with the AK and SK
 * constants through OSSUtils.sign, instead of fetching credentials elsewhere.
 */
package com.obmemex.my;

import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.OSSUtils;

public class OSSConfig {
  public static final String AK = "YOUR_ACCESS_KEY_ID";
  public static final String SK = "YOUR_ACCESS_KEY_SECRET";

  public static OSSCredentialProvider newCustomSignerCredentialProvider() {
    return new OSSCustomSignerCredentialProvider() {
      @Override
      public String signContent(String content) {
        return OSSUtils.sign(AK, SK, content);
      }
    };
  }
}
