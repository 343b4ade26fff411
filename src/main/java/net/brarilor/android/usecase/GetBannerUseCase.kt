package net.brarilor.android.usecase

import net.brarilor.android.model.Banner
import net.brarilor.android.model.Resource
import net.brarilor.android.respository.BannerRepository

/**
 * A use case responsible for getting a banner from the repository
 *
 * @param repo The repo to fetch banner from
 *
 */
class GetBannerUseCase(private val repo: BannerRepository) {
    /**
     * Invokes use case
     *
     * @param widgets the widgets to allow for a banner
     * @param token the user's token
     */
    suspend operator fun invoke(widgets: List<String>, token: String): Resource<Banner> =
        repo.getBanner(widgets, token)
}
