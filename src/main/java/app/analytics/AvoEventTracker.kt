package app.analytics

/**
 * The Avo tracking plan's tracker; AvoHelperImpl builds it and callers cast its loaded value to it.
 */
typealias AvoEventTracker = sh.avo.Avo
