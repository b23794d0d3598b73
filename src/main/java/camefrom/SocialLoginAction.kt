package camefrom

import androidx.fragment.app.Fragment

/**
 * What to do after sign-in or sign-up, chosen by where the flow came from
 * (SocialLoginNavigationHelper.CameFromSource; ConvertRegistry maps a came_from source to it).
 */
interface SocialLoginAction {
    suspend fun action(fragment: Fragment)
}
