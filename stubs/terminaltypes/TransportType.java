// Stand-in for the terminal library's kind of transport under a terminal session.
package terminaltypes;

public enum TransportType {
    SSH, Telnet, Local, MOSH, Serial
}
