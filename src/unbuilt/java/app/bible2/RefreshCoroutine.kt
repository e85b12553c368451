/*
 * Delegates to u.z_2.i with the repository and 0, the same call syncCounts makes.
 */
package app.bible2

suspend fun refresh(repository: u.z_2) {
    u.z_2.i(repository, 0)
}
