/*
 * Base of the per-connection settings for SSH, Telnet, serial and local hosts. The fields are
 * protected so subclass constructors fill them directly, and the patch methods of the SSH, Telnet
 * and local settings all start from patchCommon. As a Serializable, writing an instance fails if a
 * non-transient field holds an object that is not serializable.
 */
package com.server.auditor.ssh.client.models.properties;

import com.server.auditor.ssh.client.models.SnippetItem;

import java.io.Serializable;

/** Settings every kind of connection has: colours, charset, font size and the startup snippet. */
public abstract class ConnectionProperties implements Serializable {

    protected String colorScheme;
    protected String charset;
    protected Integer fontSize;
    protected SnippetItem startupSnippet;

    public String getColorScheme() {
        return colorScheme;
    }

    public void setColorScheme(String colorScheme) {
        this.colorScheme = colorScheme;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public Integer getFontSize() {
        return fontSize;
    }

    public void setFontSize(Integer fontSize) {
        this.fontSize = fontSize;
    }

    public SnippetItem getStartupSnippet() {
        return startupSnippet;
    }

    public void setStartupSnippet(SnippetItem startupSnippet) {
        this.startupSnippet = startupSnippet;
    }

    /** Fills the settings this object leaves unset with the ones of the given (inherited) config. */
    protected void patchCommon(ConnectionProperties other) {
        // A null parent config leaves every field as it is.
        if (other == null) {
            return;
        }
        // Each field is filled only while null, so a value set here wins: own fontSize 14 with
        // parent 12 stays 14, and own null takes 12. Objects such as the snippet are shared by
        // reference, not copied.
        if (colorScheme == null) colorScheme = other.colorScheme;
        if (charset == null) charset = other.charset;
        if (fontSize == null) fontSize = other.fontSize;
        if (startupSnippet == null) startupSnippet = other.startupSnippet;
    }
}
