/*
 * Collects results in insertion order and hands them out wrapped in ResultValue for typed reading.
 * Index, first and last lookups fall back to a default.
 */
package app.args

class ResultList {
    private var results: MutableList<Any?> = mutableListOf<Any?>();
    fun getAt(index: Int, defaultValue: Any? = null): ResultValue {
        return ResultValue(
            try {
                this.results[index]
            } catch (e: Exception) {
                defaultValue
            }
        );
    }

    fun hasResults(): Boolean {
        return this.results.size > 0;
    }

    fun firstOrDefault(defaultValue: Any? = null): ResultValue {
        // A stored null also yields defaultValue here.
        return ResultValue(
            this.results.firstOrNull() ?: defaultValue
        );
    }

    fun lastOrDefault(defaultValue: Any? = null): ResultValue {
        return ResultValue(
            this.results.lastOrNull() ?: defaultValue
        );
    }

    fun add(result: Any?){
        this.results.add(result);
    }

    // Drops the last result, if any, and appends the new one in its place.
    fun replace(newResult: Any?){
        // On an empty list nothing is removed, so replace then behaves like add.
        this.results.removeLastOrNull();
        this.results.add(newResult);
    }

}
