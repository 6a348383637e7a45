/*
 * Defines one SSO legality check that takes a PostSsoCheckRequest and returns a response carrying
 * an integer isLegal flag.
 */
package com.welmerex.interfaces.ms.server.postssocheck.interfaces;

import com.welmerex.interfaces.ms.server.postssocheck.beans.PostSsoCheckRequest;
import com.welmerex.interfaces.ms.server.postssocheck.beans.PostSsoCheckResponse;

public interface IPostSsoCheck
{

    /**
     * Sso检查合法性接口
     *
     */
    public PostSsoCheckResponse getSsoCheckIsLegal(PostSsoCheckRequest requestBean);
    
}
