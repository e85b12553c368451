/*
 * Copies localCount into remoteCount and calls u.z_2.i only when the two differ; equal counts do
 * nothing.
 */
package app.bible2

suspend fun syncCounts(repository: u.z_2, localCount: N.j0_2, remoteCount: N.j0_2) {
    if (localCount.g() != remoteCount.g()) {
        remoteCount.h(localCount.g())
        u.z_2.i(repository, 0)
    }
}
