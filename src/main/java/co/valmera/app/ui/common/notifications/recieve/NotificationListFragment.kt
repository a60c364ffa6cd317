package co.valmera.app.ui.common.notifications.recieve

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.notifications.NotificationResponseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.notifications.details.NotificationDetailActivity
import co.valmera.app.utils.DeeplinkHelper
import co.valmera.app.utils.ImageLoader
import co.valmera.llp.R
import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable

/**
 * One tab of the notification panel: RECEIVED, SENT or SCHEDULED notifications, newest first.
 * A received notification is marked read and its deeplink opened; a sent or scheduled one opens
 * its details. The scheduled count of each load goes to the host through Callback.
 */
class NotificationListFragment : BaseFragment() {

    interface Callback {
        fun updateScheduledCount(scheduledCount: Int?)
    }

    private var type: String = RECEIVED
    private var callback: Callback? = null
    private val notifications = ArrayList<NotificationResponseModel.NotificationData>()
    private val disposables = CompositeDisposable()
    private var refreshLayout: SwipeRefreshLayout? = null
    private var emptyView: TextView? = null
    private val adapter = NotificationsAdapter()

    fun newInstance(type: String): NotificationListFragment {
        val fragment = NotificationListFragment()
        fragment.arguments = Bundle().apply { putString(PARAM_TYPE, type) }
        return fragment
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = context as? Callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_notification_list, container, false)
        type = arguments?.getString(PARAM_TYPE) ?: RECEIVED
        refreshLayout = view.findViewById(R.id.srl_notifications)
        emptyView = view.findViewById(R.id.tv_no_notifications)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_notifications)!!
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        refreshLayout?.setOnRefreshListener { fetchNotifications() }
        return view
    }

    override fun onResume() {
        super.onResume()
        fetchNotifications()
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    private fun host(): BaseActivity? = activity as? BaseActivity

    fun fetchNotifications() {
        val host = host() ?: return
        val dataManager = host.dataManager ?: return
        val request = if (type == RECEIVED) dataManager.getReceivedNotifications(dataManager.accessToken)
        else dataManager.getNotifications(dataManager.accessToken, type)
        refreshLayout?.isRefreshing = true
        disposables.add(request
            .subscribeOn(host.schedulerProvider.io())
            .observeOn(host.schedulerProvider.ui())
            .subscribe({ response ->
                refreshLayout?.isRefreshing = false
                notifications.clear()
                response.notificationResponse?.notificationResponseList?.let { notifications.addAll(it) }
                adapter.notifyDataSetChanged()
                emptyView?.visibility = if (notifications.isEmpty()) View.VISIBLE else View.GONE
                response.notificationResponse?.let { callback?.updateScheduledCount(it.scheduledCount) }
            }, { throwable ->
                refreshLayout?.isRefreshing = false
                onError(throwable.message ?: "Could not load notifications")
            }))
    }

    private fun onNotificationClicked(data: NotificationResponseModel.NotificationData) {
        val host = host() ?: return
        if (type == RECEIVED) {
            if (data.isRead != 1 && data.id != null) {
                data.isRead = 1
                disposables.add(host.dataManager.markNotificationRead(data.id!!)
                    .subscribeOn(host.schedulerProvider.io())
                    .observeOn(host.schedulerProvider.ui())
                    .subscribe({ adapter.notifyDataSetChanged() }, { }))
            }
            val deeplink = data.deeplink
            if (!deeplink.isNullOrBlank()) {
                try {
                    DeeplinkHelper.openDeeplink(host, Gson().fromJson(deeplink, DeeplinkModel::class.java))
                } catch (e: Exception) {
                    onError("Could not open this notification")
                }
            }
        } else {
            startActivity(Intent(host, NotificationDetailActivity::class.java)
                .putExtra(NotificationDetailActivity.PARAM_NOTIFICATION_DATA, data)
                .putExtra(NotificationDetailActivity.PARAM_TYPE, type))
        }
    }

    inner class NotificationsAdapter : RecyclerView.Adapter<NotificationsAdapter.Holder>() {

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val title: TextView = view.findViewById<TextView>(R.id.tv_title)!!
            val label: TextView = view.findViewById<TextView>(R.id.tv_type_label)!!
            val detail: TextView = view.findViewById<TextView>(R.id.tv_detail)!!
            val logo: ImageView = view.findViewById<ImageView>(R.id.iv_notification_logo)!!
            val image: ImageView = view.findViewById<ImageView>(R.id.iv_notification)!!
            val timeAgo: TextView = view.findViewById<TextView>(R.id.tv_time_ago)!!
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_notification, parent, false))

        override fun getItemCount() = notifications.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val data = notifications[position]
            holder.title.text = data.type ?: ""
            holder.label.text = when (type) {
                RECEIVED -> if (data.isRead == 1) "" else "NEW"
                else -> type
            }
            holder.detail.text = data.message
            holder.timeAgo.text = (if (type == SCHEDULED) data.scheduledAt else data.notificationDate ?: data.createdAt) ?: ""
            if (data.iconUrl.isNullOrBlank()) holder.logo.setImageResource(R.drawable.notification_placeholder)
            else ImageLoader.loadImage(holder.logo, data.iconUrl)
            if (data.imageUrl.isNullOrBlank()) holder.image.visibility = View.GONE
            else {
                holder.image.visibility = View.VISIBLE
                ImageLoader.loadImage(holder.image, data.imageUrl)
            }
            holder.itemView.setOnClickListener { onNotificationClicked(data) }
        }
    }

    companion object {
        const val PARAM_TYPE = "PARAM_TYPE"
        const val RECEIVED = "RECEIVED"
        const val SCHEDULED = "SCHEDULED"
    }
}
