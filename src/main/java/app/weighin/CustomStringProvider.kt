package app.weighin

/**
 * A kind of weigh-in (start, current, goal or new weight) as the weigh-in screens pass it around.
 */
interface CustomStringProvider
