/*
 * Reads a comma-separated option list into replication settings and writes the settings back out
 * in the same form. parse first calls findOptionValue. If the text parses as options holding a
 * CacheOptions or SyncOptions entry, either directly or inside an "other" entry, that entry's
 * value is used; otherwise the whole text is. splitOptionPairs then turns it into trimmed
 * key/value pairs, and each key is matched case-insensitively against the option names, several of
 * which have synonyms. Flag keys switch their setting on by presence alone, while boolean and
 * integer keys pass through parseBoolean and parseInt.
 */
package CyviTro;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ReplicationSettings {

    /**
     * parse accepts the "Stores" and "Store" spellings as synonyms, but toString writes only the
     * "Stores" form.
     */
    public final static String storesUpperCaseIdentifiersKey = "StoresUpperCaseIdentifiers";
    public final static String storeUpperCaseIdentifiersKey = "StoreUpperCaseIdentifiers";
    public final static String storesLowerCaseIdentifiersKey = "StoresLowerCaseIdentifiers";
    public final static String storeLowerCaseIdentifiersKey = "StoreLowerCaseIdentifiers";

    /**
     * parse matches these names case-insensitively, and toString writes a subset of them back as
     * keys.
     */
    private static final String useTempTableKey = "UseTempTable";
    private static final String autoTruncateStringsKey = "AutoTruncateStrings";
    private final static String continueOnErrorKey = "ContinueOnError";
    private final static String autoCommitKey = "AutoCommit";
    private final static String alterSchemaKey = "AlterSchema";
    private final static String withTruncateKey = "WithTruncate";
    private final static String dropExistingKey = "DropExisting";
    private final static String columnNameIncludeVowelsKey = "ColumnNameIncludeVowels";
    private final static String columnNameMaxSizeKey = "ColumnNameMaxSize";
    private final static String replicateIntervalKey = "ReplicateInterval";
    private final static String startIntervalKey = "StartInterval";
    private final static String truncateTableDataKey = "TruncateTableData";
    private final static String dropTableKey = "DropTable";
    private final static String skipDeletedKey = "SkipDeleted";
    private final static String archiveModeKey = "ArchiveMode";
    private final static String replicateIntervalUnitKey = "ReplicateIntervalUnit";
    private final static String startIntervalUnitKey = "StartIntervalUnit";
    private final static String commandTimeoutKey = "CommandTimeout";
    private final static String transactionSizeKey = "TransactionSize";
    private final static String batchSizeKey = "BatchSize";
    private static final String enforcePrimaryKeysKey = "EnforcePrimaryKeys";
    private static final String replaceInvalidDatesWithNullKey = "ReplaceInvalidDatesWithNull";
    private static final String bytesPerCharacterKey = "BytesPerCharacter";
    private static final String convertDateToDateTimeKey = "ConvertDateToDateTime";
    private static final String clockSkewIntervalKey = "ClockSkewInterval";
    private static final String replicateIgnoreDeletedErrorsKey = "ReplicateIgnoreDeletedErrors";
    private static final String ignoreDeletedErrorsKey = "IgnoreDeletedErrors";
    private static final String replicateStartDateKey = "ReplicateStartDate";

    /**
     * Only toString uses this; splitOptionPairs splits on its own ',' literal, so the two must be
     * changed together.
     */
    private final static String listSeparator = ",";

    /**
     * Static and shared by every instance; initSectionNames fills it once, and its order sets
     * which section findOptionValue prefers.
     */
    private static ArrayList<String> sectionNames = new ArrayList<String>();

    /**
     * Bits recorded in flags by the two case setters and tested with hasFlag.
     */
    public final static int flagStoreUpperCase = 0x0001;
    public final static int flagStoreLowerCase = 0x0002;

    private final static int noFlags = 0x0000;

    /**
     * These defaults remain whenever parse finds no key for them.
     */
    private boolean upperCaseStored = false;
    private boolean lowerCaseStored = false;
    private boolean enforcePrimaryKeys = true;
    private boolean replaceInvalidDatesWithNull = false;
    private boolean autoCommit = false;
    private boolean skipDeleted = false;
    private boolean autoTruncateStrings = false;
    private boolean alterSchema = true;
    private boolean withTruncate = false;
    private boolean dropExisting = false;
    private boolean columnNameIncludeVowels = true;
    private boolean continueOnError = true;
    private boolean useTempTable = true;
    private boolean convertDateToDateTime = false;
    private boolean replicateIgnoreDeletedErrors = false;

    /**
     * -1 marks an integer option as unset; parseInt produces it for zero, and toString omits
     * columnNameMaxSize, replicateInterval, transactionSize, batchSize and commandTimeout when
     * they equal -1.
     */
    private int columnNameMaxSize = -1;
    private int batchSize = 100;
    private int transactionSize = 50000;
    private int startInterval = 0;
    private int commandTimeout = 300;
    private int replicateInterval = 180;
    private int clockSkewInterval = 300;
    private int bytesPerCharacter = 1;
    private String replicateIntervalUnit = "days";
    private String replicateStartDate = null;

    /**
     * Records which case setters have been called, independently of the value each was given.
     */
    private int flags = noFlags;

    /**
     * True when any bit of flag is set: with flags at 0x0001, hasFlag(0x0003) is true and
     * hasFlag(0x0002) is false.
     */
    public boolean hasFlag(int flag) {
        return (this.flags & flag) != 0;
    }

    public boolean getUpperCaseStored() {
        return upperCaseStored;
    }

    public void setUpperCaseStored(boolean value) {
        upperCaseStored = value;
        // The bit is set even when value is false, so hasFlag tells whether the option was
        // specified at all, while getUpperCaseStored gives its value.
        flags |= flagStoreUpperCase;
    }

    public boolean getLowerCaseStored() {
        return lowerCaseStored;
    }

    public void setLowerCaseStored(boolean value) {
        lowerCaseStored = value;
        // The same rule as the upper-case setter applies: a call with false still sets the
        // lower-case bit.
        flags |= flagStoreLowerCase;
    }

    public boolean getAlterSchema() {
        return alterSchema;
    }

    public void setAlterSchema(boolean value) {
        alterSchema = value;
    }

    public boolean getSkipDeleted() {
        return skipDeleted;
    }

    public void setSkipDeleted(boolean value) {
        skipDeleted = value;
    }

    public boolean getAutoCommit() {
        return autoCommit;
    }

    public void setAutoCommit(boolean value) {
        autoCommit = value;
    }

    public boolean getAutoTruncateStrings() {
        return autoTruncateStrings;
    }

    public void setAutoTruncateStrings(boolean value) {
        autoTruncateStrings = value;
    }

    public boolean getWithTruncate() {
        return withTruncate;
    }

    public void setWithTruncate(boolean value) {
        withTruncate = value;
    }

    public void setDropExisting(boolean value) {
        dropExisting = value;
    }

    public boolean getDropExisting() {
        return dropExisting;
    }

    public void setColumnNameIncludeVowels(boolean value) {
        columnNameIncludeVowels = value;
    }

    public boolean getColumnNameIncludeVowels() {
        return columnNameIncludeVowels;
    }

    public void setColumnNameMaxSize(int value) {
        columnNameMaxSize = value;
    }

    public int getColumnNameMaxSize() {
        return columnNameMaxSize;
    }

    public void setClockSkewInterval(int value) {
        // A negative value is stored as its magnitude, so -300 becomes 300; by Java int overflow,
        // negating Integer.MIN_VALUE yields itself.
        if (value < 0) {
            value = value * -1;
        }
        clockSkewInterval = value;
    }

    public int getClockSkewInterval() {
        return clockSkewInterval;
    }

    public void setBatchSize(int value) {
        batchSize = value;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public void setTransactionSize(int value) {
        transactionSize = value;
    }

    public int getTransactionSize() {
        return transactionSize;
    }

    public boolean getReplaceInvalidDatesWithNull() {
        return replaceInvalidDatesWithNull;
    }

    public void setReplaceInvalidDatesWithNull(boolean value) {
        replaceInvalidDatesWithNull = value;
    }

    public boolean getEnforcePrimaryKeys() {
        return enforcePrimaryKeys;
    }

    public void setEnforcePrimaryKeys(boolean value) {
        enforcePrimaryKeys = value;
    }

    public void setContinueOnError(boolean value) {
        continueOnError = value;
    }

    public int getReplicateInterval() {
        return replicateInterval;
    }

    public void setReplicateInterval(int value) {
        replicateInterval = value;
    }

    public void setReplicateIntervalUnit(String value) {
        replicateIntervalUnit = value;
    }

    public String getReplicateIntervalUnit() {
        return replicateIntervalUnit;
    }

    public boolean getContinueOnError() {
        return continueOnError;
    }

    public void setUseTempTable(boolean value) {
        useTempTable = value;
    }

    public boolean getUseTempTable() {
        return useTempTable;
    }

    public int getStartInterval() {
        return startInterval;
    }

    public void setStartInterval(int value) {
        startInterval = value;
    }

    public int getCommandTimeout() {
        return commandTimeout;
    }

    public void setCommandTimeout(int value) {
        commandTimeout = value;
    }

    public int getBytesPerCharacter() {
        return bytesPerCharacter;
    }

    public void setBytesPerCharacter(int value) {
        bytesPerCharacter = value;
    }

    public boolean getConvertDateToDateTime() {
        return convertDateToDateTime;
    }

    public void setConvertDateToDateTime(boolean value) {
        convertDateToDateTime = value;
    }

    public boolean getReplicateIgnoreDeletedErrors() {
        return replicateIgnoreDeletedErrors;
    }

    public void setReplicateIgnoreDeletedErrors(boolean value) {
        replicateIgnoreDeletedErrors = value;
    }

    public String getReplicateStartDate() {
        return replicateStartDate;
    }

    public void setReplicateStartDate(String value) {
        replicateStartDate = value;
    }

    /**
     * Builds settings from the defaults and overwrites only those whose keys appear in the text.
     * Keys that match no branch are skipped without error.
     */
    public static ReplicationSettings parse(String text) throws XmlException {
        ReplicationSettings settings = new ReplicationSettings();
        // The section lookup comes first, so text such as "CacheOptions=..." or a plain list like
        // "AutoCommit,BatchSize=500" both end up as a bare list of pairs here.
        Hashtable optionPairs = splitOptionPairs(findOptionValue(text));
        for (Enumeration enumeration = optionPairs.keys();
                enumeration.hasMoreElements();) {
            String key = (String) enumeration.nextElement();
            String value = (String) optionPairs.get(key);

            // Presence-only keys such as this one set true whatever value follows them, so
            // "AutoCommit=False" still turns it on.
            if (TextUtil.equalsIgnoreCase(key, autoCommitKey)) {
                settings.setAutoCommit(true);
            } else if (TextUtil.equalsIgnoreCase(key, autoTruncateStringsKey)) {
                settings.setAutoTruncateStrings(true);
            } else if (TextUtil.equalsIgnoreCase(key, alterSchemaKey)) {
                // A bare key yields true through parseBoolean: "AlterSchema" gives true and
                // "AlterSchema=False" gives false.
                settings.setAlterSchema(parseBoolean(value));
            } else if (TextUtil.equalsIgnoreCase(key, dropExistingKey)
                    || TextUtil.equalsIgnoreCase(key, dropTableKey)) {
                settings.setDropExisting(true);
            } else if (TextUtil.equalsIgnoreCase(key, skipDeletedKey)
                    || TextUtil.equalsIgnoreCase(key, archiveModeKey)) {
                settings.setSkipDeleted(true);
            } else if (TextUtil.equalsIgnoreCase(key, withTruncateKey)
                    || TextUtil.equalsIgnoreCase(key, truncateTableDataKey)) {
                settings.setWithTruncate(true);
            } else if (TextUtil.equalsIgnoreCase(key, enforcePrimaryKeysKey)) {
                settings.setEnforcePrimaryKeys(parseBoolean(value));
            } else if (TextUtil.equalsIgnoreCase(key, replicateIgnoreDeletedErrorsKey)
                    || TextUtil.equalsIgnoreCase(key, ignoreDeletedErrorsKey)) {
                settings.setReplicateIgnoreDeletedErrors(true);
            } else if (TextUtil.equalsIgnoreCase(key, batchSizeKey)) {
                // parseInt maps "0" to -1, so BatchSize=0 leaves the option unset rather than
                // zero.
                settings.setBatchSize(parseInt(value));
            } else if (TextUtil.equalsIgnoreCase(key, columnNameMaxSizeKey)) {
                settings.setColumnNameMaxSize(parseInt(value));
            } else if (TextUtil.equalsIgnoreCase(key, transactionSizeKey)) {
                settings.setTransactionSize(parseInt(value));
            } else if (TextUtil.equalsIgnoreCase(key, columnNameIncludeVowelsKey)) {
                settings.setColumnNameIncludeVowels(parseBoolean(value));
            } else if (TextUtil.equalsIgnoreCase(key, commandTimeoutKey)) {
                settings.setCommandTimeout(parseInt(value));
            } else if (TextUtil.equalsIgnoreCase(key, bytesPerCharacterKey)) {
                settings.setBytesPerCharacter(parseInt(value));
            } else if (TextUtil.equalsIgnoreCase(key, replaceInvalidDatesWithNullKey)) {
                settings.setReplaceInvalidDatesWithNull(true);
            } else if (TextUtil.equalsIgnoreCase(key, storesUpperCaseIdentifiersKey)
                    || TextUtil.equalsIgnoreCase(key, storeUpperCaseIdentifiersKey)) {
                settings.setUpperCaseStored(true);
            } else if (TextUtil.equalsIgnoreCase(key, storesLowerCaseIdentifiersKey)
                    || TextUtil.equalsIgnoreCase(key, storeLowerCaseIdentifiersKey)) {
                settings.setLowerCaseStored(true);
            } else if (TextUtil.equalsIgnoreCase(key, continueOnErrorKey)) {
                settings.setContinueOnError(parseBoolean(value));
            } else if (TextUtil.equalsIgnoreCase(key, replicateIntervalKey)
                    || TextUtil.equalsIgnoreCase(key, startIntervalKey)) {
                // Both keys write the same field; because Hashtable enumeration order is
                // unspecified, which value wins when both appear is not fixed.
                settings.setReplicateInterval(parseInt(value));
            } else if (TextUtil.equalsIgnoreCase(key, clockSkewIntervalKey)) {
                // Unlike parseInt, zero is kept here. The -1 fallback passed to toInt ends up as 1
                // after the setter's sign flip.
                settings.setClockSkewInterval(TextUtil.toInt(value, -1));
            } else if (TextUtil.equalsIgnoreCase(key, replicateIntervalUnitKey)
                    || TextUtil.equalsIgnoreCase(key, startIntervalUnitKey)) {
                // The unit is stored as given, with no check. A key written without '=' stores
                // null, which toString then omits.
                settings.setReplicateIntervalUnit(value);
            } else if (TextUtil.equalsIgnoreCase(key, "temp")
                    || TextUtil.equalsIgnoreCase(key, "temporary")
                    || TextUtil.equalsIgnoreCase(key, useTempTableKey)) {
                // "temp", "temporary" and "UseTempTable" all control the same setting, and a bare
                // key turns it on.
                settings.setUseTempTable(parseBoolean(value));
            } else if (TextUtil.equalsIgnoreCase(key, convertDateToDateTimeKey)) {
                settings.setConvertDateToDateTime(true);
            } else if (TextUtil.equalsIgnoreCase(key, replicateStartDateKey)) {
                // Kept as raw text; no date parsing happens here.
                settings.setReplicateStartDate(value);
            }

        }
        return settings;
    }

    /**
     * Filling only when the list is empty lets repeated calls add no duplicates. CacheOptions is
     * added first so that it takes precedence over SyncOptions.
     */
    private static void initSectionNames() {
        if (sectionNames.size() == 0) {
            // decreasing order of precedence
            sectionNames.add("CacheOptions");
            sectionNames.add("SyncOptions");
        }
    }

    /**
     * A worked case: "25" gives 25, while "0" gives -1. Whatever toInt returns through its -1
     * fallback also stays -1.
     */
    private static int parseInt(String value) throws XmlException {
        int number = TextUtil.toInt(value, -1);
        if (number == 0) {
            number = -1;     // zero is treated the same as unset
        }
        return number;
    }

    /**
     * A null or empty value counts as true so that a bare key enables its option; any other text
     * goes to toBoolean with false as the fallback.
     */
    private static boolean parseBoolean(String value) throws XmlException {
        if (TextUtil.isNullOrEmpty(value)) {
            return true;
        }
        return (TextUtil.toBoolean(value, false));
    }

    /**
     * Returns the value of the first section found, in precedence order, or the original text when
     * none is found or parsing throws. Null input returns null.
     */
    private static String findOptionValue(String defaultText) {
        initSectionNames();
        String result = null;
        try {
            if (defaultText != null) {
                Hashtable ht = OptionParser.parse(defaultText);
                // The loop stops as soon as result is non-empty, so when CacheOptions holds a
                // value, SyncOptions is never read.
                for (int i = 0;
                        i < sectionNames.size()
                        && TextUtil.isNullOrEmpty(result);
                        i++) {
                    // Section names are looked up in lower case.
                    String section = sectionNames.get(i)
                            .toLowerCase();
                    if (ht.containsKey(section)) {
                        result = (String) ht.get(section);
                    }
                    // An "other" entry is parsed again as its own option string, and a match found
                    // inside it replaces a direct match for the same section on that pass.
                    if (ht.containsKey("other")) { // second chance
                        Hashtable subht = OptionParser.parse((String) ht.get("other"));
                        if (subht.containsKey(section)) {
                            result = (String) subht.get(section);
                        }
                    }
                }
            }
        } catch (Exception ex) {
        } finally {
            // Any exception from OptionParser is swallowed above; this fallback then hands the
            // full text to the caller, who treats it as the option list itself.
            if (TextUtil.isNullOrEmpty(result)) {
                result = defaultText; // return original text 
            }
        }
        return result;
    }

    /**
     * Splits on commas, then cuts each piece at its first '=' and trims both sides: " BatchSize =
     * 500 " gives key "BatchSize" and value "500", while "AutoCommit" gives a null value. A
     * repeated key replaces the earlier entry, but keys differing only in case are both kept.
     */
    private static Hashtable<String, String> splitOptionPairs(String text) {
        Hashtable<String, String> dict = new Hashtable<String, String>();
        String pairs[] = TextUtil.split(text, ',');
        // A null array from split leaves the table empty, so parse then changes no defaults.
        if (pairs != null) {
            for (int i = 0; i < pairs.length; i++) {

                String pair = pairs[i];
                String key, value;

                int ieq = pair.indexOf('=');
                if (ieq == -1) {
                    key = pair;
                    value = null;
                } else {
                    key = pair.substring(0, ieq);
                    // Only the first '=' separates, so "A=b=c" gives key "A" and value "b=c".
                    value = pair.substring(ieq + 1);
                }

                dict.put(TextUtil.trim(key), TextUtil.trim(value));

            }
        }

        return dict;
    }

    /**
     * Writes text that parse can read back. A default-true boolean appears as a bare key when true
     * or as "Key=False" otherwise, a presence-only flag appears only when true, and an integer
     * appears only when it is not -1. With all defaults the result is
     * "UseTempTable,ColumnNameIncludeVowels,EnforcePrimaryKeys,AlterSchema,BytesPerCharacter=1,ClockSkewInterval=300,ContinueOnError,ReplicateInterval=180,ReplicateIntervalUnit=days,TransactionSize=50000,BatchSize=100,CommandTimeout=300".
     */
    @Override
    public String toString() {
        StringBuilder sbuf = new StringBuilder();
        sbuf.append(useTempTableKey).append(useTempTable ? "" : "=False").append(listSeparator);
        sbuf.append(columnNameIncludeVowelsKey).append(columnNameIncludeVowels ? "" : "=False").append(listSeparator);
        sbuf.append(enforcePrimaryKeysKey).append(enforcePrimaryKeys ? "" : "=False").append(listSeparator);
        sbuf.append(alterSchemaKey).append(alterSchema ? "" : "=False").append(listSeparator);
        // These two integers are always written, even at -1, unlike the conditional ones further
        // down.
        sbuf.append(bytesPerCharacterKey).append("=").append(bytesPerCharacter).append(listSeparator);
        sbuf.append(clockSkewIntervalKey).append("=").append(clockSkewInterval).append(listSeparator);


        if (skipDeleted) {
            sbuf.append(skipDeletedKey).append(listSeparator);
        }
        if (autoTruncateStrings) {
            sbuf.append(autoTruncateStringsKey).append(listSeparator);
        }
        if (autoCommit) {
            sbuf.append(autoCommitKey).append(listSeparator);
        }
        if (withTruncate) {
            sbuf.append(withTruncateKey).append(listSeparator);
        }
        sbuf.append(continueOnErrorKey).append(continueOnError ? "" : "=False").append(listSeparator);
        if (replaceInvalidDatesWithNull) {
            sbuf.append(replaceInvalidDatesWithNullKey).append(listSeparator);
        }
        if (dropExisting) {
            sbuf.append(dropExistingKey).append(listSeparator);
        }
        if (upperCaseStored) {
            sbuf.append(storesUpperCaseIdentifiersKey).append(listSeparator);
        }
        if (lowerCaseStored) {
            sbuf.append(storesLowerCaseIdentifiersKey).append(listSeparator);
        }
        if ((columnNameMaxSize) != -1) {
            sbuf.append(columnNameMaxSizeKey).append("=").append(columnNameMaxSize).append(listSeparator);
        }
        // startInterval is never written; replicateInterval goes out under the ReplicateInterval
        // key only.
        if (replicateInterval != -1) {
            sbuf.append(replicateIntervalKey).append("=").append(replicateInterval).append(listSeparator);
        }
        if (!TextUtil.isNullOrEmpty(replicateIntervalUnit)) {
            sbuf.append(replicateIntervalUnitKey).append("=").append(replicateIntervalUnit).append(listSeparator);
        }
        if ((transactionSize) != -1) {
            sbuf.append(transactionSizeKey).append("=").append(transactionSize).append(listSeparator);
        }
        if ((batchSize) != -1) {
            sbuf.append(batchSizeKey).append("=").append(batchSize).append(listSeparator);
        }
        if ((commandTimeout) != -1) {
            sbuf.append(commandTimeoutKey).append("=").append(commandTimeout).append(listSeparator);
        }
        if (replicateIgnoreDeletedErrors) {
            sbuf.append(replicateIgnoreDeletedErrorsKey).append(listSeparator);
        }
        if (convertDateToDateTime) {
            sbuf.append(convertDateToDateTimeKey).append(listSeparator);
        }
        if (!TextUtil.isNullOrEmpty(replicateStartDate)) {
            sbuf.append(replicateStartDateKey).append("=").append(replicateStartDate).append(listSeparator);
        }
        // Every appended entry ends in the separator, and the first six are unconditional, so this
        // always removes exactly one trailing comma.
        if (sbuf.toString().endsWith(listSeparator)) {
            // get rid of the last trailing comma
            sbuf.delete(sbuf.length() - 1, sbuf.length());
        }
        return sbuf.toString();
    }
}
