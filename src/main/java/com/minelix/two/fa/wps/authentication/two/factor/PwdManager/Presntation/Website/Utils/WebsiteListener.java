/*
 * Declares three callbacks, each taking nothing and returning nothing.
 */
package com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Website.Utils;

public interface WebsiteListener {
    void Details();
    void EditWebsite();
    void CreateWebsite();
}
