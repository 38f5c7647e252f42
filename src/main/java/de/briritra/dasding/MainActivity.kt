/*
 * Exposes the shared entry activity under this app's package without adding behaviour.
 */
package de.briritra.dasding

import de.cyvonor.swr3.entry.EntryActivity

class MainActivity : EntryActivity()
