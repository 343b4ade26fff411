package net.brarilor.android.usecase

import net.brarilor.android.model.Resource
import net.brarilor.android.model.Smoothie
import net.brarilor.android.respository.SmoothieRepository

/**
 * A use case responsible for getting a smoothie from the repository
 *
 * @param repo The repo to fetch smoothie from
 *
 */
class GetSmoothieUseCase(private val repo: SmoothieRepository) {
    /**
     * Invokes use case
     *
     * @param widgets the widgets to allow for a smoothie
     * @param token the user's token
     */
    suspend operator fun invoke(widgets: List<String>, token: String): Resource<Smoothie> =
        repo.getSmoothie(widgets, token)
}
