package os

/**
 * The operating system a terminal session runs on, as far as it could be told.
 */
enum class OsType {
    Unknown,
    Linux,
    MacOs,
    Windows
}
