// Stand-in for the terminal library's kind of session.
package types;

public enum SessionType {
    Terminal, FileSystem, Background
}
