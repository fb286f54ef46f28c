package CyviTro;

/**
 * The names of the settings the SQL function registry reads.
 */
enum SettingName {
    SourceResolvesFunctions,
    ServerSideFunctions,
    SupportNoTableQuery
}
