/*
 * An immutable holder that pairs a ResourceStatus with data or an error. The factories guarantee
 * that loading carries neither, success carries only data (which may itself be null), and error
 * carries only the throwable.
 */
package co.valmera.app.ui.base

/**
 * A view model's result for its screen: loading, the data, or the error.
 */
class Resource<T>(val status: ResourceStatus, val data: T?, val error: Throwable?) {

    companion object {
        fun <T> loading(): Resource<T> = Resource(ResourceStatus.LOADING, null, null)

        fun <T> success(data: T?): Resource<T> = Resource(ResourceStatus.SUCCESS, data, null)

        fun <T> error(error: Throwable?): Resource<T> = Resource(ResourceStatus.ERROR, null, error)
    }
}
