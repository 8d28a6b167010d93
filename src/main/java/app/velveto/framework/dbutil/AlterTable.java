/*
 * Builds ALTER TABLE statements as strings for one table and leaves running them to the caller.
 * The table name is fixed when the object is made, either directly or through the nested Builder.
 * Each method fills that name and its arguments into one statement ending in a semicolon.
 */
package app.velveto.framework.dbutil;

public class AlterTable {

    private final String entityName;

    public AlterTable(String entityName) {
        this.entityName = entityName;
    }

    public String rename(String newEntityName) {
        return String.format("ALTER TABLE %s RENAME TO %s;", this.entityName, newEntityName);
    }

    public String renameColumn(String oldColumnName, String newColumnName) {
        return String.format("ALTER TABLE %s RENAME COLUMN %s TO %s;", this.entityName, oldColumnName, newColumnName);
    }

    public String addColumn(String columnName, ColumnType columnType) {
        // Only this statement wraps the table name in backticks; column name and type go in as
        // given. For example, addColumn("age", INTEGER) on table user gives ALTER TABLE `user` ADD
        // COLUMN age INTEGER;
        return String.format("ALTER TABLE `%s` ADD COLUMN %s %s;",
                this.entityName,
                columnName,
                columnType.getValue()
        );
    }

    public String dropColumn(String columnName) {
        return String.format("ALTER TABLE %s DROP COLUMN %s;", this.entityName, columnName);
    }

    /**
     * Only carries the table name through to the AlterTable constructor.
     */
    public static class Builder {
        private final String entityName;
        public Builder(String entityName) {
            this.entityName = entityName;
        }

        public AlterTable build() {
            return new AlterTable(this.entityName);
        }
    }

    /**
     * Type names written verbatim after the column name in addColumn.
     */
    public enum ColumnType {
        NULL("NULL"),
        TEXT("TEXT"),
        INTEGER("INTEGER"),
        REAL("REAL"),
        BLOB("BLOB")

        // date and time does not exist.
        ;

        private final String value;

        ColumnType(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }
}
